package app.eula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.draratro.hes.soundpersonalizer.Launch;
import settings.AppSettings;

/**
 * A start with consent given before under older versions and no country stored: the country dialog, then the EULA
 * and privacy-policy reconfirm screens, then the introduction.
 */
@RunWith(RobolectricTestRunner.class)
public class OutdatedConsentTest {
    @ClassRule
    public static final Launch.Server SERVER = new Launch.Server();

    /** Presses a button of the dialog shown under the tag and runs what follows on the main thread. */
    private static void press(FragmentActivity activity, String tag, int button) {
        DialogFragment shown = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) shown.getDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void outdatedEulaIsReconfirmed() throws Exception {
        AppSettings.INSTANCE.setEulaConsent(true, 0);
        AppSettings.INSTANCE.setPrivacyConsent(true, 0);
        AppSettings.INSTANCE.setPolicyUsageConsent(true, 0);
        AppSettings.setAgreedBefore(true);
        // ConsentState read the stored versions when the Application first touched it, so it is given them too.
        ConsentState.getEulaConsent().setSavedVersion(0);
        ConsentState.getPrivacyConsent().setSavedVersion(0);

        FragmentActivity launcher = (FragmentActivity) Launch.launcher();
        press(launcher, LocaleSelectionDialog.DIALOG_TAG, DialogInterface.BUTTON_POSITIVE);
        press(launcher, ReconfirmScreen.Companion.getFragmentClassName(), DialogInterface.BUTTON_POSITIVE);
        press(launcher, ReconfirmScreen.Companion.getFragmentClassName(), DialogInterface.BUTTON_POSITIVE);

        assertFalse(ConsentState.getEulaConsent().isOutdated());
        assertFalse(ConsentState.getPrivacyConsent().isOutdated());
        assertEquals("jp.co.draratro.hes.soundpersonalizer.introduction.IntroductionActivity",
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }
}
