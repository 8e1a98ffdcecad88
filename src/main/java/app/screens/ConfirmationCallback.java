/*
 * Relays GDPR consent results to a ConfirmationFragment: only a declined consent has an effect,
 * advancing with goNext, while accepted, cancelled and error results leave the screen as it is.
 */
package app.screens;

import consent.GdprConsentController;

class ConfirmationCallback implements GdprConsentController.ConsentListener
{

    final ConfirmationFragment fragment;

    ConfirmationCallback(ConfirmationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConsentAccepted() {}

    @Override
    public void onConsentDeclined() {
        fragment.goNext();
    }

    @Override
    public void onConsentCancelled() {}

    @Override
    public void onConsentError(GdprConsentController.ConsentError error) {}


}
