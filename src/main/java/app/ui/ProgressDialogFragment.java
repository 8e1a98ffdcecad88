package app.ui;

import app.res.LayoutIds;
import app.res.ViewIds;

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
        // The title is stored under TITLE_KEY and read back with the same key in t2.
        Bundle args = new Bundle();
        args.putString(TITLE_KEY, title);
        fragment.W1(args);
        return fragment;
    }

    public void dismissProgress() {
        o2();
    }

    public void setMessage(String message) {
        if (q2() == null) {
            // Not shown or already dismissed
            return;
        }
        // Looked up once and then cached; this requires the dialog to exist.
        if (messageView == null) {
            messageView = (TextView) q2().findViewById(ViewIds.progressMessage);
        }
        messageView.setText(message);
    }

    @Override
    public void h1() {
        super.h1();
        // Shows the title as the first message. title is only assigned in t2.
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
    public Dialog t2(Bundle savedInstanceState) {
        title = I().getString(TITLE_KEY);
        AlertDialog.Builder builder = new AlertDialog.Builder(D());
        // With a null parent, the layout root's layout_ attributes are not applied. The lint
        // warning for that is suppressed above.
        builder.setView(D().getLayoutInflater()
                        .inflate(LayoutIds.progressDialog, null));
        builder.setCancelable(cancelable);
        return builder.create();
    }
}
