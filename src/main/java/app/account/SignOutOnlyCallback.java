package app.account;

import android.app.Activity;

import app.signin.SignInController;

class SignOutOnlyCallback implements SignInController.ActionCallback {
    SignOutOnlyCallback(AccountFragment fragment) {
        this.fragment = fragment;
    }

    final AccountFragment fragment;

    /**
     * Only success closes the screen with RESULT_OK, and only when getActivity() is not null. Failure and
     * cancel do nothing.
     */
    @Override
    public void onSuccess() {
        var act = fragment.getActivity();
        if (act == null) {
            return;
        }
        act.setResult(Activity.RESULT_OK);
        act.finish();
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onCancel() {}
}
