/*
 * Checks the in-app help browser under Robolectric. The intent that BrowserActivity.createIntent
 * builds is started through Launch.start, and the WebView's shadow then reports the URL it loaded
 * and the link decisions of its WebViewClient. The class rule keeps the stub server up for the
 * whole class, since the Application's start reaches it. The second test builds BrowserActivity
 * directly, recreates it, and checks that one fragment survives and loads the page again.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.co.draratro.hes.soundpersonalizer.Launch;
import jp.co.draratro.hes.soundpersonalizer.R;
import jp.co.draratro.hes.soundpersonalizer.webbrowse.HelpWebViewActivity;

/** The help browser: createIntent opens the app's browser screen on the page; local links stay, others leave. */
@RunWith(RobolectricTestRunner.class)
public class HelpBrowserTest {
    @ClassRule
    public static final Launch.Server SERVER = new Launch.Server();

    @Test
    public void helpPageOpensInTheAppAndOnlyLocalLinksStayInside() throws Exception {
        String page = "https://localhost:8443/web/help/index.html";
        // Launch.start loads whatever class the intent's component names, so the started activity
        // need not be BrowserActivity; the next assert pins it to HelpWebViewActivity.
        Activity browser = Launch.start(BrowserActivity.createIntent(RuntimeEnvironment.getApplication(), page));
        assertTrue(browser instanceof HelpWebViewActivity);
        WebView webView = browser.findViewById(R.id.web_view);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());

        // A link to another help page loads here; a link elsewhere goes to an outside app.
        assertFalse(shadowOf(webView).getWebViewClient()
                .shouldOverrideUrlLoading(webView, "https://localhost:8443/web/help/photos.html"));
        // A false return means the WebView loads the link itself, so no activity may have been
        // started for it.
        assertNull(shadowOf(browser).getNextStartedActivity());
        assertTrue(shadowOf(webView).getWebViewClient()
                .shouldOverrideUrlLoading(webView, "https://www.example.org/headphones"));
        // A true return means the client handled the link, here by starting an ACTION_VIEW intent
        // for the same URL, which the shadow recorded.
        Intent outside = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://www.example.org/headphones", outside.getDataString());
    }

    @Test
    public void recreatedBrowserShowsThePageAgainInItsOneFragment() {
        String page = "https://localhost:8443/web/help/index.html";
        // setClass aims the intent at BrowserActivity itself, so this test exercises that class
        // whatever component createIntent named.
        Intent intent = BrowserActivity.createIntent(RuntimeEnvironment.getApplication(), page)
                .setClass(RuntimeEnvironment.getApplication(), BrowserActivity.class);
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class, intent).setup();
        // recreate() tears the activity down and rebuilds it from saved state; idling then runs
        // pending fragment transactions, so a restored fragment plus a newly added one would count
        // as two.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        WebView webView = controller.get().findViewById(R.id.web_view);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
    }
}
