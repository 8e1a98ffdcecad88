/*
 * Shows, dismisses and checks fragment dialogs on whichever activity the application reports as
 * current, keyed in that activity's support FragmentManager by each DialogType's tag. Every show
 * path first requires the current activity to be a resumed EdgeToEdgeActivity and silently does
 * nothing otherwise. It then dismisses any dialog already under the same tag before showing the
 * new one. The int-based and shorter overloads fill in defaults and funnel into one string-based
 * method for each dialog kind: confirm, notification or description.
 */
package app.util;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import activity.EdgeToEdgeActivity;

import dialog.AlertDialogFragment;
import dialog.ConfirmDialogFragment;
import dialog.InfoDialogFragment;

import core.Logger;

import res.StringIds;

import jp.co.draratro.hes.soundpersonalizer.SoundPersonalizerApplication;

/**
 * ダイアログ表示クラス
 */
public class DialogHelper {
    private static final String TAG = "DialogHelper";
    /**
     * Read at call time for the current activity and for string lookups; no activity is held by
     * this helper.
     */
    private SoundPersonalizerApplication app;

    public DialogHelper(SoundPersonalizerApplication app) {
        this.app = app;
    }

    /**
     * 指定したタイプのダイアログを非表示にする
     */
    public void dismissDialog(DialogType type) {
        // Unlike the show and query methods, this needs only an EdgeToEdgeActivity, not a resumed
        // one.
        Activity activity = app.getCurrentActivity();
        if (activity instanceof EdgeToEdgeActivity) {
            DialogFragment dialog = (DialogFragment) ((EdgeToEdgeActivity) activity).getSupportFragmentManager()
                    .findFragmentByTag(type.getTag());
            // A tag with no fragment, or a fragment not shown as a dialog, is left untouched.
            if (dialog != null && dialog.getShowsDialog()) {
                dialog.onDismiss(dialog.getDialog());
            }
        }
    }

    boolean isActivityActive(Activity activity) {
        // A null or non-EdgeToEdgeActivity counts as inactive; callers rely on this before
        // casting.
        if (activity instanceof EdgeToEdgeActivity && ((EdgeToEdgeActivity) activity).isActivityResumed()) {
            return true;
        }
        // Reached both for a paused EdgeToEdgeActivity and for a null or other activity.
        Logger.debug(TAG, "AppCompatBaseActivity is not active");
        return false;
    }

    /**
     * 指定したタイプのダイアログが表示されているかを取得する
     */
    public boolean isDialogShowing(DialogType type) {
        Activity activity = app.getCurrentActivity();
        // A dialog left in the fragment manager of a paused activity still reports false here.
        if (!isActivityActive(activity)) {
            return false;
        }
        // Being registered under the tag counts as showing; this does not check getShowsDialog as
        // dismissDialog does.
        return ((EdgeToEdgeActivity) activity).getSupportFragmentManager().findFragmentByTag(type.getTag()) != null;
    }

    public void showConfirmDialog(DialogType type, int requestCode, String message,
            ConfirmDialogFragment.ConfirmListener listener, boolean cancelable) {
        // Passes a null title and, through the six-argument overload, the default confirm button
        // text with a cancel button.
        showConfirmDialog(type, requestCode, null, message, listener, cancelable);
    }

    /**
     * A Fragment listener becomes the dialog's target; any other non-Activity listener is set directly.
     */
    public void showConfirmDialog(DialogType type, int requestCode, String title, String message, int buttonTextId,
            ConfirmDialogFragment.ConfirmListener listener, boolean cancelable, boolean showCancelButton) {
        Logger.debug(TAG, "showConfirmDialog(): " + type.getTag());
        Activity activity = app.getCurrentActivity();
        if (!isActivityActive(activity)) {
            return;
        }
        // Dismissing first means a repeated call for the same type replaces the earlier dialog
        // instead of stacking a second one under the same tag.
        dismissDialog(type);
        FragmentManager manager = ((EdgeToEdgeActivity) activity).getSupportFragmentManager();
        boolean isFragment = listener instanceof Fragment;
        ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(isFragment ? (Fragment) listener : null,
                title, message, buttonTextId, requestCode, showCancelButton);
        dialog.setCancelable(cancelable);
        // A null listener, or one that is an Activity, leaves no listener set by this method.
        if (!isFragment && !(listener instanceof Activity) && listener != null) {
            dialog.setListener(listener);
        }
        dialog.show(manager, type.getTag());
    }

    public void showConfirmDialog(DialogType type, int requestCode, String title, String message,
            ConfirmDialogFragment.ConfirmListener listener, boolean cancelable) {
        // Example: a call without a button id shows the confirm_button text and always shows the
        // cancel button.
        showConfirmDialog(type, requestCode, title, message, StringIds.confirm_button, listener, cancelable, true);
    }

    public void showDescriptionDialog(String title, String message) {
        // No listener is attached, so the dialog is shown without callbacks from this helper.
        showDescriptionDialog(title, message, null);
    }

    public void showDescriptionDialog(String title, String message, InfoDialogFragment.InfoListener listener) {
        Logger.debug(TAG, "showDescriptionDialog()");
        Activity activity = app.getCurrentActivity();
        if (!isActivityActive(activity)) {
            return;
        }
        // Every description dialog shares this one tag, so showing a new one dismisses the
        // previous one first.
        DialogType type = DialogType.DESCRIPTION_DIALOG;
        dismissDialog(type);
        FragmentManager manager = ((EdgeToEdgeActivity) activity).getSupportFragmentManager();
        InfoDialogFragment dialog = InfoDialogFragment.newInstance(title, message);
        // The listener is set as given, including null, with none of the Fragment or Activity
        // routing the other kinds use.
        dialog.setListener(listener);
        dialog.show(manager, type.getTag());
    }

    /**
     * A title id of 0 means no title; a message id of 0 means an empty message.
     */
    public void showNotificationDialog(DialogType type, int requestCode, int titleId, int messageId,
            AlertDialogFragment.AlertListener listener, boolean cancelable) {
        // Example: titleId 0 with a valid messageId gives a null title and the resolved message;
        // messageId 0 gives the message "" rather than null.
        showNotificationDialog(type, requestCode, titleId != 0 ? app.getString(titleId) : null,
                messageId != 0 ? app.getString(messageId) : "", listener, cancelable);
    }

    public void showNotificationDialog(DialogType type, int requestCode, int messageId,
            AlertDialogFragment.AlertListener listener, boolean cancelable) {
        // A title id of 0 makes the four-id overload pass a null title.
        showNotificationDialog(type, requestCode, 0, messageId, listener, cancelable);
    }

    public void showNotificationDialog(DialogType type, int requestCode, String message,
            AlertDialogFragment.AlertListener listener, boolean cancelable) {
        // Goes straight to the string-based overload with a null title, skipping any id lookup.
        showNotificationDialog(type, requestCode, null, message, listener, cancelable);
    }

    /**
     * A Fragment listener becomes the dialog's target; any other non-Activity listener is set directly.
     */
    public void showNotificationDialog(DialogType type, int requestCode, String title, String message,
            AlertDialogFragment.AlertListener listener, boolean cancelable) {
        Logger.debug(TAG, "showNotificationDialog(): " + type.getTag());
        Activity activity = app.getCurrentActivity();
        if (!isActivityActive(activity)) {
            return;
        }
        // As with confirm dialogs, an earlier dialog of this type is dismissed so the new one
        // takes its tag.
        dismissDialog(type);
        FragmentManager manager = ((EdgeToEdgeActivity) activity).getSupportFragmentManager();
        boolean isFragment = listener instanceof Fragment;
        AlertDialogFragment dialog = AlertDialogFragment.newInstance(isFragment ? (Fragment) listener : null,
                title, message, requestCode);
        dialog.setCancelable(cancelable);
        // The same listener routing as showConfirmDialog, so null and Activity listeners get no
        // setListener call.
        if (!isFragment && !(listener instanceof Activity) && listener != null) {
            dialog.setListener(listener);
        }
        dialog.show(manager, type.getTag());
    }
}
