/*
 * Walks a fresh install through first-run consent with the stub server up. await bridges the
 * launcher's worker threads and the main looper by sleeping and idling until a condition holds. In
 * the first test the launcher's request for the policy screen is started with Launch.start, and
 * the policy screen's result is handed back to the launcher with receiveResult, as the system
 * would on return. The second test recreates the launcher while the country picker is open and
 * checks that the pick lands in the new activity.
 */
package app.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import app.eula.ConsentState;
import jp.co.draratro.hes.soundpersonalizer.Launch;
import jp.co.draratro.hes.soundpersonalizer.LauncherActivity;
import jp.co.draratro.hes.soundpersonalizer.R;
import settings.AppSettings;

/**
 * A fresh install: welcome, tick, footer button, the privacy-policy screen, Next, then the introduction; a country
 * picked after the screen was recreated under the picker is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRunConsentTest {
    @ClassRule
    public static final Launch.Server SERVER = new Launch.Server();

    /** Runs the main thread's tasks until the condition holds (the access checks answer on a worker). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms, about five seconds; the assert after the loop fails the
        // test when the condition never held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void welcomeThroughPolicyToIntroduction() throws Exception {
        Activity launcher = Launch.launcher();
        // The check box stays disabled until the access checks have answered.
        await(() -> launcher.findViewById(R.id.check_box).isEnabled());
        launcher.findViewById(R.id.check_box).performClick();
        // With the box ticked, the footer button starts the policy screen for a result, which the
        // next line picks up.
        launcher.findViewById(R.id.footer_binding).performClick();

        IntentForResult request = shadowOf(launcher).getNextStartedActivityForResult();
        Activity policy = Launch.start(request.intent);
        WebView page = policy.findViewById(R.id.webViewHolder);
        // The policy URL is loaded only after the work on a worker, so wait until the WebView has
        // one.
        await(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals(ConsentState.getPrivacyConsent().getUrl(), shadowOf(page).getLastLoadedUrl());
        // onPageFinished is called by hand, since the shadow WebView fetches nothing and so never
        // reports a finished page itself.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        policy.findViewById(R.id.accept).performClick();

        // Accepting finishes the policy screen with a result code and intent.
        assertTrue(policy.isFinishing());
        // Delivers that result to the launcher under the intent it was requested with; only then
        // does the launcher record the consents and start the introduction.
        shadowOf(launcher).receiveResult(request.intent, shadowOf(policy).getResultCode(), shadowOf(policy).getResultIntent());
        assertTrue(ConsentState.getEulaConsent().hasUserAccepted());
        assertTrue(AppSettings.INSTANCE.isPrivacyAccepted());
        assertEquals("jp.co.draratro.hes.soundpersonalizer.introduction.IntroductionActivity",
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void countryPickedAfterRecreationIsShown() throws Exception {
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        // Tapping the subtitle opens the country picker dialog.
        controller.get().findViewById(R.id.subtitle_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Recreating while the picker is open restores it in the new activity, and getLatestDialog
        // returns that restored dialog.
        Activity launcher = controller.recreate().get();
        TextView first = (TextView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.localeGroup)).getChildAt(0);
        first.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The recreated activity's subtitle must show the picked entry, so the pick reached the
        // live activity, not the destroyed one.
        assertEquals(first.getText().toString(), ((TextView) launcher.findViewById(R.id.subtitle_text)).getText().toString());
    }
}
