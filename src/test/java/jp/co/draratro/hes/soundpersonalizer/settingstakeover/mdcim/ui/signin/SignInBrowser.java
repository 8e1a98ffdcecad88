/*
 * Lets a sign-in run end to end under Robolectric. The constructor registers an https viewer. open
 * builds the SignInActivity the app started and returns the page URL it launched. authorize
 * fetches that URL with the user's choice and reads the 302 Location, and redirect gives that back
 * to the activity. The calls must come in that order, because redirect and activity use the
 * controller that open sets. await pumps the main looper while background work completes, and
 * moves a finishing activity through to destroyed. authenticate starts a sign-in and records which
 * callback fired.
 */
package jp.co.draratro.hes.soundpersonalizer.settingstakeover.mdcim.ui.signin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.account.AccountPreferences;
import app.signin.SignInController;
import jp.co.draratro.hes.soundpersonalizer.SoundPersonalizerApplication;

/**
 * Plays the system and the browser for a sign-in under Robolectric, where no browser follows the
 * sign-in server's redirect: starts the SignInActivity the app asked for, fetches the authorize URL
 * it opened (with what the user does on the sign-in page) and hands the redirect back to it as the
 * VIEW intent, and destroys it once it finishes.
 */
public final class SignInBrowser {
    /**
     * Null until open runs, so redirect and activity throw a NullPointerException if called first,
     * and await then skips its finishing check.
     */
    private ActivityController<SignInActivity> controller;

    /**
     * Asks the app's SignInController for a sign-in as EulaFragment does; the returned slot holds what the caller
     * heard ("success", "cancelled" or "failure") once the sign-in ends.
     */
    public static String[] authenticate(Context context) {
        // A one-element array, so the anonymous callback can write the outcome; it stays null
        // until a callback runs, which is what tests poll with await.
        String[] heard = new String[1];
        SoundPersonalizerApplication.sharedInstance.getSignInController().authenticate(
                AccountPreferences.getInstance(context).getPromptLogin(), new SignInController.CompletionCallback() {
                    @Override
                    public void onSuccess() {
                        heard[0] = "success";
                    }

                    @Override
                    public void onCancelled() {
                        heard[0] = "cancelled";
                    }

                    @Override
                    public void onFailure() {
                        heard[0] = "failure";
                    }
                });
        return heard;
    }

    /** A browser is installed: the sign-in page opens in it. */
    public SignInBrowser() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        // The filter matches only VIEW intents in the default category with an https scheme, so a
        // sign-in page with any other scheme does not resolve to this activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    /** Starts the SignInActivity that the app started, and returns the URL it opened in the browser. */
    public String open() throws IOException {
        // Taking the next started intent from the application consumes it; a missing or different
        // activity is reported as an IOException naming the intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !SignInActivity.class.getName().equals(intent.getComponent().getClassName())) {
            throw new IOException("no sign-in started: " + intent);
        }
        // setup() moves the activity through create, start and resume, so it has already asked for
        // the sign-in page by the time the looper is idled.
        controller = Robolectric.buildActivity(SignInActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The page must be a VIEW intent; its data string is the full authorize URL the caller
        // passes to authorize.
        Intent page = shadowOf(controller.get()).getNextStartedActivity();
        if (page == null || !Intent.ACTION_VIEW.equals(page.getAction())) {
            throw new IOException("no sign-in page opened: " + page);
        }
        return page.getDataString();
    }

    /** The user's part on the page (query parameters of the sign-in stand-in): the server's redirect. */
    public static String authorize(String url, String userAction) throws IOException {
        // The user's choice is joined with '&', so the URL must already carry a query; for example
        // an URL ending in ?a=1 with the choice cancel becomes ?a=1&cancel.
        HttpURLConnection connection = (HttpURLConnection) new URL(url + "&" + userAction).openConnection();
        // Without following redirects the 302 itself comes back, so its Location can be handed to
        // the app instead of being fetched here.
        connection.setInstanceFollowRedirects(false);
        try {
            // Any other status, including a 200 page that did not redirect, fails with that code
            // in the message.
            if (connection.getResponseCode() != 302) {
                throw new IOException("authorize answered " + connection.getResponseCode());
            }
            return connection.getHeaderField("Location");
        } finally {
            connection.disconnect();
        }
    }

    /** The browser hands the redirect to the app: SignInActivity gets it as a new VIEW intent. */
    public void redirect(String location) {
        // newIntent delivers the redirect to the existing activity instance, and idling lets what
        // that delivery posts to the main looper run.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(location)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public SignInActivity activity() {
        return controller.get();
    }

    /** Runs the main looper (the sign-in's requests run on other threads) until the condition holds. */
    public void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of a 20 ms sleep plus 100 ms of looper time, about 10 s of real time.
        // If the condition never holds, the method just returns and the caller's assertions report
        // it.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            // The sleep gives the sign-in's other threads time to post results; idleFor then
            // advances the looper clock by 100 ms so delayed main-thread tasks run as well.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The controller does not move a finished activity on by itself, so the loop drives it
            // through pause, stop and destroy. The isDestroyed check keeps that from happening
            // twice.
            if (controller != null && controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }
}
