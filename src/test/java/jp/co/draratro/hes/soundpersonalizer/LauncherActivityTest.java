/*
 * Covers the launcher's three routes: no consent shows the welcome fragment, current consent
 * starts IntroductionActivity at once, and an EULA consent saved with an old version shows the
 * reconfirm fragment. Each test sets ConsentState or AppSettings before Launch.launcher creates
 * the activity, since the route is chosen when it starts. The stub server class rule is up so the
 * Application can fetch the region lists.
 */
package jp.co.draratro.hes.soundpersonalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.WindowInsetsController;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.eula.ConsentState;
import app.eula.ReconfirmFragment;
import app.welcome.WelcomeFragment;
import jp.co.draratro.hes.soundpersonalizer.introduction.IntroductionActivity;
import settings.AppSettings;

/** The app's start: the Application fetches the region lists, and the launcher takes one of its three routes. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    @ClassRule
    public static final Launch.Server SERVER = new Launch.Server();

    private static FragmentManager fragments(Activity activity) {
        // The cast holds only for activities built on androidx fragments, as the launcher is.
        return ((FragmentActivity) activity).getSupportFragmentManager();
    }

    @Test
    public void freshInstallShowsTheWelcomeScreenWithTheServedRegion() throws Exception {
        Activity launcher = Launch.launcher();

        assertNotNull(fragments(launcher).findFragmentByTag(WelcomeFragment.COMPANION.getClassName()));
        // Finding the footer button's label among the visible texts shows the welcome screen was
        // laid out, not only added.
        assertTrue(Launch.texts(launcher).contains(launcher.getString(R.string.footer_button)));
        // The device is in the US, which the served EULA list puts in region "us" (the default is "ww").
        assertEquals(launcher.getString(R.string.eulaUrl, "us"), ConsentState.getEulaConsent().getUrl());
        // The launcher asks for a dark status bar, so its icons are light.
        assertEquals(0, launcher.getWindow().getInsetsController().getSystemBarsAppearance()
                & WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    @Test
    public void currentConsentOpensTheIntroduction() throws Exception {
        // With all three consents accepted at current versions, the launcher skips every consent
        // screen.
        ConsentState.getEulaConsent().setAccepted(true);
        ConsentState.getPrivacyConsent().setAccepted(true);
        ConsentState.getPolicyUsageConsent().setAccepted(true);

        Activity launcher = Launch.launcher();

        assertNull(fragments(launcher).findFragmentByTag(WelcomeFragment.COMPANION.getClassName()));
        assertEquals(IntroductionActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void outdatedConsentOpensTheReconfirmation() throws Exception {
        // An EULA consent saved with version 0, together with the agreed-before flag, is what
        // makes the launcher choose reconfirmation over the welcome screen; ConsentState is given
        // the same version because it read the stored one earlier.
        AppSettings.INSTANCE.setEulaConsent(true, 0);
        AppSettings.setAgreedBefore(true);
        ConsentState.getEulaConsent().setSavedVersion(0);

        Activity launcher = Launch.launcher();

        assertNotNull(fragments(launcher).findFragmentByTag(ReconfirmFragment.Companion.getFullName()));
    }
}
