package jp.co.draratro.hes.soundpersonalizer.introduction;

import consent.GdprConsentController;

/**
 * Receives the outcome of the GDPR consent dialog that IntroductionFragment opens; each of the
 * three callbacks is empty, so accepting, declining or an error leaves the introduction screen as
 * it was.
 */
class DialogCallback implements GdprConsentController.ConsentListener {
    final IntroductionFragment fragment;

    DialogCallback(IntroductionFragment aFragment) {
        fragment = aFragment;
    }

    @Override
    public void onConsentAccepted() {
    }

    @Override
    public void onConsentError(GdprConsentController.ConsentError consentError) {
    }

    @Override
    public void onConsentDeclined() {
    }
}
