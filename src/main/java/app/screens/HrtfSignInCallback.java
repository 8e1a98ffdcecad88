/*
 * Reacts to each sign-in outcome for the HRTF creation screen, reached through listener.fragment.
 * Every outcome first stops the progress tracker. An error shows a network-error dialog when the
 * screen can still take one. Success marks the backup done and moves to the next step.
 */
package app.screens;

import app.concurrent.UiExecutor;
import app.backup.BackupProgress;
import app.signin.SignInController;
import app.util.DialogType;
import consent.AppServices;

import res.StringIds;

import jp.co.draratro.hes.soundpersonalizer.SoundPersonalizerApplication;

/**
 * Receives the sign-in result requested by HrtfCreationListener.onAuthRequired and drives the
 * fragment from it.
 */
class HrtfSignInCallback implements SignInController.SignInCallback {

    /**
     * Package-visible; the fragment and its progressTracker, dismissing and navigateOnResume
     * fields are all reached through it.
     */
    final HrtfCreationListener listener;

    HrtfSignInCallback(HrtfCreationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSignInCancelled() {
        listener.fragment.progressTracker.stop();
    }

    @Override
    public void onSignInError() {
        listener.fragment.progressTracker.stop();
        // The error dialog is skipped once the fragment is detached or the user is cancelling.
        if (listener.fragment.isAdded() && !listener.fragment.dismissing) {
            SoundPersonalizerApplication.dialogController.showNotificationDialog(DialogType.IA_NETWORK_ERROR_DIALOG, 0, StringIds.NETWORK_ERROR_BODY, this.listener.fragment, false);
        }
    }

    @Override
    public void onSignInSucceeded() {
        this.listener.fragment.progressTracker.stop();
        // Completion and navigation run on the UI thread and only while the fragment is attached;
        // if it has been detached, onResume picks up the flag set below.
        UiExecutor.getInstance().post(() -> {
            // isAdded is checked when the posted task runs, not when it is posted, so a detach in
            // between skips the whole block.
            if (listener.fragment.isAdded()) {
                // The state is set to BACKED_UP and completeHrtf runs before goNext leaves the
                // screen.
                listener.fragment.progressTracker.setState(BackupProgress.State.BACKED_UP);
                AppServices.getInstance().completeHrtf();
                listener.fragment.goNext();
            }

        });
        // Indicates that the next step can now be navigated to
        listener.fragment.navigateOnResume = true;
    }

}
