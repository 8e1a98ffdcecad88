/*
 * Shows a non-cancelable progress dialog with a loading label. It never dismisses itself: a back
 * press, or the fragment pausing, calls the DismissListener supplied through setCallback, which is
 * left to close it.
 */
package dialog;

import app.ui.binding.ProgressLayoutBinding;
import res.StringIds;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class LoadingDialogFragment extends DialogFragment {

    public static LoadingDialogFragment
            newInstance() {
        return new LoadingDialogFragment();
    }

    public interface  DismissListener {
        void dismiss();
    }

    private DismissListener callback;

    public void setCallback(DismissListener callback) {
        this.callback = callback;
    }

    /**
     * Enabled from creation. It is added to the dialog's dispatcher in onCreateDialog and removed
     * in onDestroyView; with no callback set, back presses do nothing.
     */
    private final OnBackPressedCallback backPressCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            if (callback != null)
                callback.dismiss();
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        backPressCallback.remove();
    }

    @Override
    public void onPause() {
        // Pausing, such as the app going to the background, also asks the callback to dismiss.
        if (callback != null)
            callback.dismiss();
        super.onPause();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        ProgressLayoutBinding binding = ProgressLayoutBinding.inflate(getActivity().getLayoutInflater());
        binding.label.setText(getResources().getString(StringIds.loading));
        builder.setView(binding.getRoot());

        // Non-cancelable, so a back press goes to backPressCallback rather than closing the
        // dialog.
        setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getOnBackPressedDispatcher().addCallback(this, backPressCallback);
        return dialog;
    }
}
