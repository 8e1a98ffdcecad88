package app.ui;

import res.LayoutIds;
import res.ViewIds;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {
    private static final String TITLE_KEY = "progress_dialog_title_key";

    private String title;
    /**
     * Stays false in this class, so the dialog cannot be dismissed by back press or by touching
     * outside it.
     */
    private boolean cancelable = false;
    private DialogInterface.OnCancelListener cancelListener;
    private TextView messageView;

    public static ProgressDialogFragment newInstance(String title) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        // The title is stored under TITLE_KEY and read back with the same key in onCreateDialog.
        Bundle args = new Bundle();
        args.putString(TITLE_KEY, title);
        fragment.setArguments(args);
        return fragment;
    }

    public void dismissProgress() {
        dismissAllowingStateLoss();
    }

    public void setMessage(String message) {
        if (getDialog() == null) {
            // Not shown or already dismissed
            return;
        }
        // Looked up once and then cached; this requires the dialog to exist.
        if (messageView == null) {
            messageView = getDialog().findViewById(ViewIds.progressMessage);
        }
        messageView.setText(message);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Shows the title as the first message. title is only assigned in onCreateDialog.
        setMessage(title);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Base handling runs first. The extra listener is optional and is skipped when null.
        super.onCancel(dialog);
        // Customize listener
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        title = getArguments().getString(TITLE_KEY);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // With a null parent, the layout root's layout_ attributes are not applied. The lint
        // warning for that is suppressed above.
        builder.setView(getActivity().getLayoutInflater()
                        .inflate(LayoutIds.progressDialog, null));
        // The fragment's own flag is the one applied to the dialog it shows.
        setCancelable(cancelable);
        return builder.create();
    }
}
