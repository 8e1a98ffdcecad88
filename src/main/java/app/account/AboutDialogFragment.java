/*
 * Builds a plain AlertDialog with the app's dialog theme, a title, a message and one OK button
 * whose null listener means a press only closes it. newInstance takes no arguments because nothing
 * is read from a Bundle.
 */
package app.account;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import res.ResStyle;
import res.StringIds;

/**
 * The About entry of the legal settings: the app's name and a short note about it, closed with OK.
 */
public class AboutDialogFragment extends DialogFragment {

    public static final String className = AboutDialogFragment.class.getName();

    public static AboutDialogFragment newInstance() {
        return new AboutDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity(), ResStyle.dialogTheme)
                .setTitle(StringIds.app_name)
                .setMessage(StringIds.aboutDialogMessage)
                .setPositiveButton(StringIds.ok, null)
                .create();
    }
}
