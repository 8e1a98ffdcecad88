/*
 * Starts the sign-in screen and relays its outcome to an AccountListener. start builds a flow,
 * which launches the sign-in activity with close settings taken from the optional Clock and
 * registers a local broadcast receiver for five result actions. The first matching broadcast
 * unregisters the receiver and is routed to one notify method. That method logs, then posts the
 * matching listener call to the UI executor, and failure outcomes also unpack the intent's error
 * extras into an AuthResult.
 */
package app.signin;

import core.Logger;

import app.concurrent.UiExecutor;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import auth.AccountListener;
import auth.AuthResult;
import auth.Clock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import jp.co.draratro.hes.soundpersonalizer.settingstakeover.mdcim.ui.signin.SignInActivity;

import app.util.IntentCompat;
import net.jalvovia.HttpStatus;

public class SignInFlow {

    private static final String TAG = "SignInFlow";

    private Application application;

    /**
     * Receiver of outcomes and may be null, in which case every notify method still logs but its
     * posted task calls nothing.
     */
    private AccountListener callback;

    private int mode;

    /**
     * May be null, and launchSignInActivity reads it to choose both the dismiss flag and the
     * closing delay passed to the activity.
     */
    private final Clock clock;

    /**
     * Matches exactly the five actions handled in the receiver's switch, so a broadcast with any
     * other action never reaches onReceive.
     */
    private final IntentFilter intentFilter = new IntentFilter() {{
        addAction("com.sony.songpal.mdr.slp.ui.signin.ACTION_SIGN_IN_FINISHED_SUCCESSFULLY");
        addAction("com.sony.songpal.mdr.slp.ui.signin.ACTION_SIGN_IN_CANCELLED");
        addAction("com.sony.songpal.mdr.slp.ui.signin.ACTION_SIGN_IN_SIGN_IN_FAILED");
        addAction("com.sony.songpal.mdr.slp.ui.signin.ACTION_SIGN_IN_TOKEN_RETRIEVAL_FAILED");
        addAction("com.sony.songpal.mdr.slp.ui.signin.ACTION_SIGN_IN_URL_RETRIEVAL_FAILED");
    }};

    private SignInFlow(final Application application, int mode, Clock clock, final AccountListener callback) {
        this.application = application;
        this.callback = callback;
        this.mode = mode;
        this.clock = clock;
    }

    /**
     * Builds an AuthResult from a failure broadcast's extras. A missing code yields 0 and missing
     * string extras yield null, while the http_response extra is read back as an HttpStatus
     * serializable through IntentCompat.
     */
    private AuthResult parseResponse(Intent intent) {
        HttpStatus httpResponse = (HttpStatus) IntentCompat.getSerializableExtra(intent, "http_response", HttpStatus.class);
        String error = intent.getStringExtra("error");
        int code = intent.getIntExtra("code", 0);
        String description = intent.getStringExtra("description");
        String extraErrorData = intent.getStringExtra("extra_error_data");
        return new AuthResult(httpResponse, error, code, description, extraErrorData);
    }

    private void launchSignInActivity() {
        // Without a clock, the activity gets the dismiss flag off and a zero delay.
        // With PostSignInHandler, the flag is on and the delay is 500 ms.
        long closingDelay = clock != null ? clock.getClosingDelay() : 0;
        boolean dismissUiAtEnd = clock != null;
        Intent signInIntent = SignInActivity.createIntent(application, dismissUiAtEnd, closingDelay);
        application.startActivity(signInIntent);

        // One-shot receiver: unregisters itself on the first result broadcast.
        LocalBroadcastManager.getInstance(application).registerReceiver(new BroadcastReceiver() {
                                                @Override
                                                public void onReceive(Context context, final Intent intent) {
                                                    // Unregistering before dispatch means only the first
                                                    // result broadcast is handled and later ones are
                                                    // ignored, so another sign-in needs a fresh start
                                                    // call.
                                                    LocalBroadcastManager.getInstance(application)
                                                            .unregisterReceiver(this);

                                                    final String action = intent.getAction();

                                                    // Each case maps one filter action to one notify
                                                    // method; success and cancel carry no data, while
                                                    // the three failure cases pass the intent on so
                                                    // parseResponse can read its extras.
                                                    switch (action) {
                                                        case "com.sony.songpal.mdr.slp.ui.signin.ACTION_SIGN_IN_FINISHED_SUCCESSFULLY":
                                                            notifySuccess();
                                                            break;
                                                        case "com.sony.songpal.mdr.slp.ui.signin.ACTION_SIGN_IN_CANCELLED":
                                                            notifyCancelled();
                                                            break;
                                                        case "com.sony.songpal.mdr.slp.ui.signin.ACTION_SIGN_IN_SIGN_IN_FAILED":
                                                            notifySignInFailed(intent);
                                                            break;
                                                        case "com.sony.songpal.mdr.slp.ui.signin.ACTION_SIGN_IN_TOKEN_RETRIEVAL_FAILED":
                                                            notifyTokenRetrievalFailed(intent);
                                                            break;
                                                        case "com.sony.songpal.mdr.slp.ui.signin.ACTION_SIGN_IN_URL_RETRIEVAL_FAILED":
                                                            notifyUrlRetrievalFailed(intent);
                                                            break;

                                                    }

                                                }
                                            }
                , intentFilter);
    }

    private void notifyCancelled() {

        Logger.debug(TAG, "notifyCancel()");

        // Hands off to the UI executor so onCancelled runs there rather than inside onReceive, and
        // the callback null check is made only when the posted task runs.
        UiExecutor.getInstance()
                .post(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onCancelled();
                                }
                            }
                        });
    }

    /**
     * Failure of the sign-in step itself; the captured intent is parsed only inside the posted
     * task and only when a callback exists.
     */
    private void notifySignInFailed(final Intent intent) {

        Logger.debug(TAG, "notifySignInFailed(intent)");

        UiExecutor.getInstance()
                .post(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    AuthResult result = parseResponse(intent);
                                    callback.onFailed(result);
                                }
                            }
                        });
    }

    /**
     * Same pattern as notifySignInFailed, but the parsed result goes to onTokenRetrievalFailed.
     */
    private void notifyTokenRetrievalFailed(final Intent intent) {

        Logger.debug(TAG, "notifyTokenRetrievalFailed(intent)");

        UiExecutor.getInstance()
                .post(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    AuthResult result = parseResponse(intent);
                                    callback.onTokenRetrievalFailed(result);
                                }
                            }
                        });
    }

    /**
     * Reports onUrlRetrievalFailed with the parsed extras, again from a task on the UI executor.
     */
    private void notifyUrlRetrievalFailed(final Intent intent) {

        Logger.debug(TAG, "notifyTokenRetrievalFailed(intent)");

        UiExecutor.getInstance()
                .post(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    AuthResult result = parseResponse(intent);
                                    callback.onUrlRetrievalFailed(result);
                                }
                            }
                        });
    }

    /**
     * Success broadcasts carry no extras, so no AuthResult is built and onSuccess is called
     * without arguments.
     */
    private void notifySuccess() {

        Logger.debug(TAG, "notifySuccess()");

        UiExecutor.getInstance()
                .post(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            }
                        });
    }

    private void startFlow() {
        launchSignInActivity();
    }

    /**
     * Public entry point, with mode always 0. A null clock lets the sign-in screen close as soon
     * as sign-in ends, and a null callback runs the flow with no notifications.
     */
    public static void start(final Application application, Clock clock, final AccountListener callback) {
        // Fixed at 0 here and stored by the constructor in the mode field.
        int mode = 0;
        // Each call makes a new flow with its own receiver, so overlapping calls all receive the
        // first matching broadcast and each notifies its own callback.
        SignInFlow flow = new SignInFlow(application, mode, clock, callback);
        flow.startFlow();
    }

}
