/*
 * Runs the app's sign-in end to end under Robolectric against the server the class rule holds. One
 * test starts from the introduction's accept button, and two start from a direct SignInController
 * request; all of them go through SignInBrowser. The tests check the stored tokens, the signed-in
 * user and the next screen, and that a cancel or a rejected code reaches the caller as such.
 * Another test checks that the web-view sign-in loads its URL again after recreation. Each test
 * starts and ends signed out, because the application object and its settings repository outlive a
 * single test.
 */
package jp.co.draratro.hes.soundpersonalizer.settingstakeover.mdcim.ui.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.signin.SignInController;
import auth.IdentityProvider;
import auth.SessionStore;
import auth.TokenStore;
import jp.co.draratro.hes.soundpersonalizer.Launch;
import jp.co.draratro.hes.soundpersonalizer.R;
import jp.co.draratro.hes.soundpersonalizer.SoundPersonalizerApplication;
import jp.co.draratro.hes.soundpersonalizer.earcapture.activity.IaSetupActivity;
import jp.co.draratro.hes.soundpersonalizer.introduction.IntroductionActivity;
import jp.co.draratro.hes.soundpersonalizer.settingstakeover.mdcim.ui.signin.webview.SignInWebViewActivity;
import signout.AccountCleaner;

/** The sign-in from the introduction's EULA screen, against the sign-in stand-in, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @ClassRule
    public static final Launch.Server SERVER = new Launch.Server();
    /**
     * JUnit builds a new instance per test method, so each test gets its own browser, with the
     * https viewer registered before any test code runs.
     */
    private final SignInBrowser browser = new SignInBrowser();

    /**
     * As after the welcome flow: a region, the EULA and privacy policy agreed, policy usage opted in, and no one
     * signed in (the app's settings objects outlive a test, so an earlier test's sign-in is cleared).
     */
    @Before
    public void consentGiven() {
        Launch.consentGiven();
        // Clearing before each test as well covers state left by other test classes that share the
        // application and do no such cleanup.
        signedOut();
    }

    @After
    public void signedOut() {
        AccountCleaner.clearAccountData(SoundPersonalizerApplication.sharedInstance.getSettingsRepository());
    }

    @Test
    public void signInFromTheEulaScreenStoresTheTokensAndMovesOnToTheSetup() throws Exception {
        ActivityController<IntroductionActivity> intro = introduction();
        intro.get().findViewById(R.id.topView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        intro.get().findViewById(R.id.accept).performClick();
        // The introduction goes to the background while SignInActivity is in front, and is brought
        // back only after the sign-in activity is destroyed.
        intro.pause().stop();

        // open consumes the SignInActivity intent that the accept click started, so that click
        // must come first; the redirect carries the code the app then exchanges for tokens.
        browser.redirect(SignInBrowser.authorize(browser.open(), "user=alice&idp=google"));
        // Waiting for destruction and not just finishing means await has also driven the sign-in
        // activity's pause, stop and destroy.
        browser.await(() -> browser.activity().isDestroyed());
        intro.restart().resume();

        SignInController controller = SoundPersonalizerApplication.sharedInstance.getSignInController();
        SessionStore session = SoundPersonalizerApplication.sharedInstance.getSettingsRepository().getSessionStore();
        // The access token is the data API calls' Bearer; the refresh token is kept beside it.
        assertTrue(session.getAccessToken().split("\\.").length >= 2);
        // The same access token must also be in the TokenStore singleton, so a sign-in that
        // updates only one of the two stores fails here.
        assertEquals(session.getAccessToken(), TokenStore.getInstance().getToken());
        assertFalse(session.getRefreshToken().isEmpty());
        assertEquals(IdentityProvider.Google, controller.getUser());
        assertTrue(controller.isLoggedIn());
        Intent next = shadowOf(intro.get()).getNextStartedActivity();
        assertEquals(IaSetupActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void cancelledSignInReachesTheCallerAsCancelled() throws Exception {
        // The helper leaves the introduction stopped with the sign-in already requested, so open
        // finds the SignInActivity intent.
        String[] heard = authenticate();

        // await ends once any callback has written the slot, and the assertion then requires it to
        // be the cancel outcome.
        browser.redirect(SignInBrowser.authorize(browser.open(), "cancel"));
        browser.await(() -> heard[0] != null);

        // LocalBroadcastManager's sendBroadcast returns false only when no registered receiver
        // matches, which is how the next check sees that the receiver is gone.
        assertEquals("cancelled", heard[0]);
        // The closed sign-in screen no longer waits for the post-sign-in broadcast.
        assertFalse(LocalBroadcastManager.getInstance(browser.activity()).sendBroadcast(
                new Intent("com.sony.songpal.mdr.slp.ui.signin.ACTION_POST_SIGN_IN_ACTION_FINISHED")));
    }

    @Test
    public void recreatedWebViewSignInLoadsItsUrlAgain() {
        String url = SoundPersonalizerApplication.sharedInstance.getString(R.string.signInBaseUrl) + "authorize";
        // recreate() replaces the activity with a new instance, so the assertion looks at the
        // second instance's WebView, which must load the URL again.
        ActivityController<SignInWebViewActivity> controller = Robolectric.buildActivity(SignInWebViewActivity.class,
                SignInWebViewActivity.createIntent(SoundPersonalizerApplication.sharedInstance, url)).setup().recreate();
        // Idling lets a load posted to the main looper run before the last loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();

        // getLastLoadedUrl reports the newest loadUrl call on this WebView, and is null if the
        // recreated activity never made one.
        assertEquals(url, shadowOf((WebView) controller.get().findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void tokenEndpointErrorReachesTheCallerAsFailure() throws Exception {
        String[] heard = authenticate();

        String redirect = SignInBrowser.authorize(browser.open(), "user=bob");
        // A code the token endpoint does not know (as when it expired) gets its invalid_grant error.
        browser.redirect(redirect.replaceFirst("code=[^&]*", "code=expired"));
        // The progress dialog (no message) may be the latest one until the error dialog shows.
        String error = browser.activity().getString(R.string.signInError);
        // String.valueOf turns a null message into the text null, which never equals the error
        // string, so dialogs without a message keep the loop waiting.
        browser.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && error.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(error, String.valueOf(shadowOf(dialog).getMessage()));
        // The failure callback is heard only after the positive button dismisses the error dialog,
        // hence the second await.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        browser.await(() -> heard[0] != null);

        assertEquals("failure", heard[0]);
    }

    /** The introduction started from the launcher. */
    private static ActivityController<IntroductionActivity> introduction() throws Exception {
        Activity launcher = Launch.launcher();
        // The launcher's next started intent is reused, so the introduction receives whatever
        // extras and data the launcher put in it.
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        ActivityController<IntroductionActivity> intro = Robolectric.buildActivity(IntroductionActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return intro;
    }

    /** From the started introduction, the sign-in as EulaFragment asks for it; returns what the caller hears. */
    private static String[] authenticate() throws Exception {
        ActivityController<IntroductionActivity> intro = introduction();
        String[] heard = SignInBrowser.authenticate(intro.get());
        // Stopping the introduction after the request leaves SignInActivity's start intent pending
        // for SignInBrowser.open.
        intro.pause().stop();
        return heard;
    }
}
