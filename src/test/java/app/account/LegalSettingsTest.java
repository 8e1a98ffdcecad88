/*
 * Robolectric tests for the About screen, opened from the introduction's menu after consent is set
 * up. They check the version row and its layout, and changing the region, including after the
 * activity is recreated while the picker is open. They also check that each legal entry starts a
 * view intent for its page. A server rule serves the whole class, and the helpers pump the main
 * looper between clicks, since dialogs and page checks complete on it.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jp.co.draratro.hes.soundpersonalizer.Launch;
import jp.co.draratro.hes.soundpersonalizer.R;
import jp.co.draratro.hes.soundpersonalizer.menu.MenuActivity;
import settings.AppSettings;

/** The About screen, reached from the app's start with consent given through the introduction's menu. */
@RunWith(RobolectricTestRunner.class)
public class LegalSettingsTest {
    /**
     * One server for the whole class, started before the first test and stopped after the last.
     */
    @ClassRule
    public static final Launch.Server SERVER = new Launch.Server();

    /** As after the welcome flow: a region, the EULA and privacy policy agreed, policy usage opted in. */
    @Before
    public void consentGiven() {
        Launch.consentGiven();
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        Activity about = openAbout();

        // The expected version is read from the package manager, so the test tracks whatever
        // versionName the build sets.
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertTrue(Launch.texts(about).containsAll(Arrays.asList(about.getString(R.string.aboutTitle), version)));
        // The entries are the app's own preference rows.
        assertEquals(R.layout.sound_personalizer_preference,
                legal(about).findPreference(about.getString(R.string.versionKey)).getLayoutResource());
    }

    @Test
    public void regionChangeReconfirmsAndStoresTheRegion() throws Exception {
        Activity about = openAbout();
        LegalSettingsFragment legal = legal(about);

        // Clicking the region entry shows the picker dialog that pickFrance reads with
        // getLatestDialog.
        legal.findPreference(about.getString(R.string.regionKey)).performClick();
        idle();
        pickFrance();
        confirm(); // the EULA for the new region
        confirm(); // the privacy policy for the new region

        assertEquals("fr", AppSettings.getCountryCode());
        // The entry behind frPrefKey is visible once the region is France.
        assertTrue(legal.findPreference(about.getString(R.string.frPrefKey)).isVisible());
    }

    @Test
    public void regionPickedAfterRecreationIsReconfirmed() throws Exception {
        Activity about = openAbout();
        legal(about).findPreference(about.getString(R.string.regionKey)).performClick();
        idle();
        // Recreating the activity while the picker is open checks that the picked region still
        // leads to both confirmations.
        about.recreate();
        idle();
        pickFrance();
        confirm();
        confirm();

        assertEquals("fr", AppSettings.getCountryCode());
    }

    @Test
    public void eachEntryOpensItsPageOnceReachable() throws Exception {
        Activity about = openAbout();
        LegalSettingsFragment legal = legal(about);
        // A browser for https links.
        shadowOf(about.getPackageManager()).addActivityIfNotPresent(new ComponentName("browser", "browser.Main"));
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(about.getPackageManager()).addIntentFilterForActivity(new ComponentName("browser", "browser.Main"), filter);

        List<String> opened = new ArrayList<>();
        // Entries are clicked in this order, and each waits for its started intent, so opened
        // lines up index by index with the expected list.
        for (int key : new int[] {R.string.termsKey, R.string.supportKey, R.string.frPrefKey, R.string.cnPrefKey}) {
            legal.findPreference(about.getString(key)).performClick();
            opened.add(awaitStarted(about).getDataString());
        }

        // The EULA and privacy-policy URLs are format strings filled with the region code jp.
        assertEquals(Arrays.asList(about.getString(R.string.eulaUrl, "jp"), about.getString(R.string.privacyPolicyUrl, "jp"),
                about.getString(R.string.supportArticleUrl), about.getString(R.string.policyKey)), opened);
    }

    /** From the introduction, the menu's About row. */
    private static Activity openAbout() throws Exception {
        Activity intro = Launch.next(Launch.launcher());
        intro.findViewById(R.id.menu_button).performClick();
        idle();
        DialogFragment sheet = (DialogFragment) ((FragmentActivity) intro).getSupportFragmentManager()
                .findFragmentByTag("dialog_tag_BottomSheetMenuDialogFragment");
        ((ViewGroup) sheet.requireView().findViewById(R.id.menu_container)).getChildAt(0).performClick();
        idle();
        Activity about = Launch.next(intro);
        assertTrue(about instanceof MenuActivity);
        return about;
    }

    private static LegalSettingsFragment legal(Activity about) {
        return (LegalSettingsFragment) ((FragmentActivity) about).getSupportFragmentManager()
                .findFragmentById(R.id.menuContainer);
    }

    /** Picks France in the region picker shown and confirms it. */
    private static void pickFrance() {
        // Uses the last dialog shown, which is the picker opened just before this call.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup group = picker.findViewById(R.id.localeGroup);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton row = (RadioButton) group.getChildAt(i);
            // Rows are matched by France's display name in the default locale, as the picker shows
            // it.
            if (row.getText().toString().equals(new Locale("", "FR").getDisplayCountry())) {
                row.performClick();
            }
        }
        // The positive button applies the selected row and leads to the EULA confirmation.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The next activity the screen starts, once the page check (on a worker) has answered. */
    private static Intent awaitStarted(Activity activity) throws InterruptedException {
        // Polls for up to 10000 ms and returns null if nothing has started by then, which makes
        // the list comparison fail.
        long end = System.currentTimeMillis() + 10000;
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Each round runs the main looper, so the result posted by the worker can start the
            // activity.
            idle();
        }
        return intent;
    }

    private static void idle() {
        // Runs only the main-looper tasks already due.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
