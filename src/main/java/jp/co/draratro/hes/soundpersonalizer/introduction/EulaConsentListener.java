/*
 * Receives the result of the sign-in that EulaFragment's accept button starts. On success it asks
 * the hosting activity to refresh when that activity implements EulaFragment.Refreshable; failure
 * and cancellation do nothing, so the screen stays as it was and the user can tap accept again.
 */
package jp.co.draratro.hes.soundpersonalizer.introduction;

import androidx.fragment.app.FragmentActivity;

import app.signin.SignInController;

class EulaConsentListener implements SignInController.CompletionCallback {
    final EulaFragment fragment;
    final FragmentActivity activity;

    EulaConsentListener(EulaFragment eulaFragment, FragmentActivity activity) {
        fragment = eulaFragment;
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        // An activity that does not implement Refreshable gets no notice of a successful sign-in.
        if (activity instanceof EulaFragment.Refreshable) {
            EulaFragment.Refreshable refreshable = (EulaFragment.Refreshable) activity;
            refreshable.refresh();
        }
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onCancelled() {

    }
}
