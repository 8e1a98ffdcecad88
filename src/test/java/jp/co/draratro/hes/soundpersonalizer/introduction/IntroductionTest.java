/*
 * Drives the app from its launcher activity under Robolectric with consent already given. It
 * checks that the activity Launch.next returns is the introduction, showing its panel text and
 * data-use link. It also checks that the introduction's bottom-sheet menu lists only the about row
 * until the settings repository's token holds an access token, and after that the settings row
 * before it. openMenu opens the sheet, reads its rows and dismisses it, so the same activity can
 * open the menu again.
 */
package jp.co.draratro.hes.soundpersonalizer.introduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.draratro.hes.soundpersonalizer.Launch;
import jp.co.draratro.hes.soundpersonalizer.R;
import jp.co.draratro.hes.soundpersonalizer.SoundPersonalizerApplication;

/** The introduction and its menu, from the app's start with consent given. */
@RunWith(RobolectricTestRunner.class)
public class IntroductionTest {
    /**
     * A JUnit class rule, so one server object wraps all tests of the class instead of being made
     * per test.
     */
    @ClassRule
    public static final Launch.Server SERVER = new Launch.Server();

    /** As after the welcome flow: a region, the EULA and privacy policy agreed, policy usage opted in. */
    @Before
    public void consentGiven() {
        Launch.consentGiven();
    }

    @Test
    public void introductionShows() throws Exception {
        Activity intro = Launch.next(Launch.launcher());

        assertTrue(intro instanceof IntroductionActivity);
        // containsAll only requires both strings to be among the activity's texts, in any order
        // and next to other texts.
        assertTrue(Launch.texts(intro).containsAll(Arrays.asList(intro.getString(R.string.introduction_panel_text),
                intro.getString(R.string.introduction_data_use_link))));
    }

    @Test
    public void menuListsSettingsOnlyWhenSetUp() throws Exception {
        Activity intro = Launch.next(Launch.launcher());

        // The list comparison fixes both the count and the order, so the menu without a token must
        // hold exactly the about row.
        assertEquals(Arrays.asList(intro.getString(R.string.about_this_app)), openMenu(intro));

        // The token is set on the same activity without recreating it, so the second expectation
        // holds only if the rows are built each time the menu opens.
        SoundPersonalizerApplication.sharedInstance.getSettingsRepository().getToken().setAccessToken("user");
        assertEquals(Arrays.asList(intro.getString(R.string.application_settings), intro.getString(R.string.about_this_app)),
                openMenu(intro));
    }

    /** Opens the menu and reads its rows, then closes it. */
    private static List<String> openMenu(Activity intro) {
        intro.findViewById(R.id.menu_button).performClick();
        // Idling the main looper lets the fragment transaction that shows the sheet run, so
        // findFragmentByTag can find it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) ((FragmentActivity) intro)
                .getSupportFragmentManager().findFragmentByTag("dialog_tag_BottomSheetMenuDialogFragment");
        List<String> rows = new ArrayList<>();
        ViewGroup container = sheet.requireView().findViewById(R.id.menu_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            // Every child of the container is cast to TextView, so a row of any other view type
            // fails the test with a ClassCastException.
            rows.add(((TextView) container.getChildAt(i)).getText().toString());
        }
        // dismissNow removes the sheet at once, so a later openMenu call finds the newly shown
        // sheet under the same tag and not this one.
        sheet.dismissNow();
        return rows;
    }
}
