/*
 * Drives the launcher through re-consent for a user who agreed under older document versions and
 * has no country stored. The @Before writes consents with version 0 into AppSettings and also into
 * the ConsentState objects, which had already read the stored versions; both must agree for the
 * launcher to treat the consents as outdated. Each step presses a dialog button found by fragment
 * tag and idles the main looper, so the next dialog exists before message reads it. The reconfirm
 * screen uses one tag for both the EULA and the privacy policy, so the order of presses decides
 * which text is expected.
 */
package app.eula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.DialogType;
import jp.co.draratro.hes.soundpersonalizer.Launch;
import jp.co.draratro.hes.soundpersonalizer.LauncherActivity;
import jp.co.draratro.hes.soundpersonalizer.R;
import settings.AppSettings;

/**
 * A start with consent given before under older versions and no country stored: the country dialog, then the EULA
 * reconfirm screen (declined once, with its caution) and the privacy-policy one, then the introduction; a country
 * chosen after the screen was recreated under the country dialog still leads on.
 */
@RunWith(RobolectricTestRunner.class)
public class OutdatedConsentTest {
    @ClassRule
    public static final Launch.Server SERVER = new Launch.Server();

    /** Presses a button of the dialog shown under the tag and runs what follows on the main thread. */
    private static void press(FragmentActivity activity, String tag, int button) {
        // findFragmentByTag returns null when no dialog with that tag is shown, so a step taken
        // out of order ends in a NullPointerException, not an assertion failure.
        DialogFragment shown = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) shown.getDialog()).getButton(button).performClick();
        // The click only posts the follow-up work; without idling, the next dialog would not have
        // been added yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(FragmentActivity activity, String tag) {
        DialogFragment shown = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Reads the standard message view of the dialog, so this works only for dialogs that show
        // their text in that field.
        return ((TextView) shown.getDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Before
    public void agreedUnderOlderVersions() {
        // Consents saved with version 0, together with the agreed-before flag, are what make the
        // launcher pick reconfirmation rather than the first-run welcome.
        AppSettings.INSTANCE.setEulaConsent(true, 0);
        AppSettings.INSTANCE.setPrivacyConsent(true, 0);
        AppSettings.INSTANCE.setPolicyUsageConsent(true, 0);
        AppSettings.setAgreedBefore(true);
        // ConsentState read the stored versions when the Application first touched it, so it is given them too.
        ConsentState.getEulaConsent().setSavedVersion(0);
        ConsentState.getPrivacyConsent().setSavedVersion(0);
    }

    @Test
    public void outdatedEulaIsReconfirmed() throws Exception {
        FragmentActivity launcher = (FragmentActivity) Launch.launcher();
        // No country is stored, so the country dialog comes first; its positive button confirms
        // the choice and leads on to the EULA.
        press(launcher, LocaleSelectionDialog.DIALOG_TAG, DialogInterface.BUTTON_POSITIVE);
        // Disagree: the caution, and after it the EULA screen again.
        press(launcher, ReconfirmScreen.Companion.getFragmentClassName(), DialogInterface.BUTTON_NEGATIVE);
        // The caution message is formatted with the caution title as its argument, so the expected
        // text is built from the same two resources.
        assertEquals(launcher.getString(R.string.cautionMessage, launcher.getString(R.string.cautionTitle)),
                message(launcher, DialogType.EULAPP_CAUTION_DIALOG.getTag()));
        press(launcher, DialogType.EULAPP_CAUTION_DIALOG.getTag(), DialogInterface.BUTTON_POSITIVE);
        // After the caution is acknowledged, the same reconfirm tag shows the EULA text again.
        assertEquals(ConsentState.getEulaConsent().getText(),
                message(launcher, ReconfirmScreen.Companion.getFragmentClassName()));
        // Agreeing to the EULA replaces it, under the same tag, with the privacy-policy text.
        press(launcher, ReconfirmScreen.Companion.getFragmentClassName(), DialogInterface.BUTTON_POSITIVE);
        // The privacy-policy screen shows the current policy's text, the version being agreed to.
        String region = ConsentState.getPrivacyConsent().getRegion();
        // The template takes the region twice, once after the heading and once after the label, in
        // this argument order.
        assertEquals(launcher.getString(R.string.privacyTemplate, launcher.getString(R.string.ppHeading), region,
                launcher.getString(R.string.ppLabel), region, launcher.getString(R.string.closingLabel)),
                message(launcher, ReconfirmScreen.Companion.getFragmentClassName()));
        // Agreeing to the policy is the last step; after it both consents must count as current
        // and the introduction must be started.
        press(launcher, ReconfirmScreen.Companion.getFragmentClassName(), DialogInterface.BUTTON_POSITIVE);

        assertFalse(ConsentState.getEulaConsent().isOutdated());
        assertFalse(ConsentState.getPrivacyConsent().isOutdated());
        assertEquals("jp.co.draratro.hes.soundpersonalizer.introduction.IntroductionActivity",
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void countryChosenAfterRecreationLeadsToTheReconfirmation() throws Exception {
        // recreate() right after setup rebuilds the launcher while the country dialog is showing,
        // so the dialog is restored from saved state and its button must still act on the new
        // activity.
        FragmentActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().recreate().get();
        press(launcher, LocaleSelectionDialog.DIALOG_TAG, DialogInterface.BUTTON_POSITIVE);

        // The reconfirm fragment in the recreated activity's manager shows the restored dialog
        // reached the live activity, not the destroyed one.
        assertNotNull(launcher.getSupportFragmentManager().findFragmentByTag(ReconfirmScreen.Companion.getFragmentClassName()));
    }
}
