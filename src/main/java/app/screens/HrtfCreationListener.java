/*
 * Bridges HrtfManager callbacks into HrtfProgressFragment. Every UI change is posted through
 * UiExecutor: status updates drive the fragment's progress tracker, and an auth request hands off
 * to sign-in. An error stops progress, is logged, and shows a network dialog unless the fragment
 * is gone or already leaving.
 */
package app.screens;

import app.concurrent.UiExecutor;
import hrtf.HrtfManager;
import res.StringIds;
import app.backup.BackupProgress;
import app.http.ErrorType;
import app.ui.binding.ProgressBinding;
import app.util.DialogType;
import app.util.LogUtils;

import jp.co.draratro.hes.soundpersonalizer.SoundPersonalizerApplication;

class HrtfCreationListener implements HrtfManager.HrtfCallback {

    final HrtfProgressFragment fragment;

    HrtfCreationListener(HrtfProgressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAuthRequired() {
        // The binding is captured before posting, and the null check in the post covers a view
        // destroyed in the meantime.
        ProgressBinding progressBinding = fragment.binding;
        UiExecutor.getInstance().post(() -> {
            if (fragment.isAdded() && progressBinding != null) {
                progressBinding.statusText.setText(fragment.getString(StringIds.STATUS_PROCESSING));
            }

        });
        // Sign-in continues through HrtfSignInCallback, which wraps this listener.
        SoundPersonalizerApplication.sharedInstance.getSignInController().requestAuth(false, false, new HrtfSignInCallback(this));
    }

    @Override
    public void onStatusChanged(HrtfManager.HrtfCallback.HrtfStatus status) {
        UiExecutor.getInstance().post(() -> {
            if (fragment.isAdded()) {
                // Statuses map by enum constant name, so BackupProgress.State needs a constant for
                // every HrtfStatus name or valueOf throws IllegalArgumentException.
                fragment.progressTracker.setState(BackupProgress.State.valueOf(status.name()));
            }

        });
    }

    @Override
    public void onError(ErrorType error) {
        UiExecutor.getInstance().post(() -> {
            fragment.progressTracker.stop();
            LogUtils.logMessage(SoundPersonalizerApplication.context, "Hrtf creation failed:" + error.name());
            // Request code 0 makes the fragment's onAlertAgreed go back once the user acknowledges
            // the error.
            if (fragment.isAdded() && !fragment.dismissing) {
                SoundPersonalizerApplication.dialogController.showNotificationDialog(DialogType.IA_NETWORK_ERROR_DIALOG, 0, StringIds.NETWORK_ERROR_BODY, fragment, false);
            }

        });
    }

}
