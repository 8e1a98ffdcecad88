/*
 * Routes the two sign-out events to the shared dialogController on SoundPersonalizerApplication
 * and leaves the other callbacks empty. The controller's listeners are called only from the dialog
 * callbacks, so each one is called only once the user answers its dialog.
 */
package sync;

import app.signin.SignInView;
import app.util.DialogType;
import dialog.AlertDialogFragment;
import dialog.ConfirmDialogFragment;
import jp.co.draratro.hes.soundpersonalizer.SoundPersonalizerApplication;
import res.StringIds;
import signout.SignoutSequence;

/**
 * The sign-in controller's view: a sign-out asks first and says when it is done, through the
 * Application's dialogs; every other step that waits on the view goes on at once, and the rest
 * show nothing.
 */
public class DialogSignInView implements SignInView {
    @Override
    public void onStart() {
    }

    @Override
    public void onStateChanged(SignoutSequence.SignoutMode mode, Failed listener) {
        // Shows the same completion notice for every mode; mode is not used in choosing the text.
        SoundPersonalizerApplication.dialogController.showNotificationDialog(DialogType.STO_SIGN_OUT_COMPLETED_DIALOG,
                0, StringIds.sign_out_completed, new AlertDialogFragment.AlertListener() {
                    @Override
                    public void onAlertDisplayed(int dialogId) {
                    }

                    @Override
                    public void onAlertAgreed(int dialogId) {
                        // Agreeing and cancelling both call the listener, so it is called however
                        // the notice is dismissed.
                        listener.call();
                    }

                    @Override
                    public void onAlertCanceled(int dialogId) {
                        listener.call();
                    }
                }, true);
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDone(SignoutSequence.SignoutMode mode, Done listener) {
        listener.run();
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onItem(SignoutSequence.SignoutMode mode) {
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onProgress(SignoutSequence.SignoutMode mode, Progress listener) {
        int message;
        // Picks the confirmation text by mode, e.g. DeleteAccountWithRemoveBackupSettings gets the
        // delete-account text, and any mode not listed gets the sign-out-only text.
        switch (mode) {
            case SignOutWithRemoveBackupSettings:
                message = StringIds.sign_out_clear_confirm;
                break;
            case DeleteAccountWithRemoveBackupSettings:
                message = StringIds.delete_account_confirm;
                break;
            default:
                message = StringIds.sign_out_only_confirm;
        }
        SoundPersonalizerApplication.dialogController.showConfirmDialog(DialogType.STO_SIGN_OUT_CONFIRM_DIALOG, 0,
                SoundPersonalizerApplication.sharedInstance.getString(message), new ConfirmDialogFragment.ConfirmListener() {
                    @Override
                    public void onConfirmDisplayed(int dialogId) {
                    }

                    @Override
                    public void onConfirmAgreed(int dialogId) {
                        // Agreeing calls start; cancelling calls finish on the same listener, so
                        // declining is also reported.
                        listener.start();
                    }

                    @Override
                    public void onConfirmCanceled(int dialogId) {
                        listener.finish();
                    }
                }, true);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(Empty empty) {
    }
}
