/*
 * Runs a sign-in that leaves the app and returns by redirect. onCreate builds an AuthFlow
 * presenter and shows the login fragment, which starts authorization. The redirect arrives in
 * onNewIntent, which passes code and state to presenter.verifyState. The presenter answers through
 * reportResult or reportError. The outcome is announced as a local broadcast of resultIntent: it
 * starts as a cancel action, is replaced as events occur, and onDestroy sends whatever it holds
 * unless reportResult already sent it. With dismissUiAtEnd set, the screen stays open until a
 * post-sign-in-finished broadcast arrives, then closes after the requested delay.
 */
package jp.co.draratro.hes.soundpersonalizer.settingstakeover.mdcim.ui.signin;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MenuItem;

import java.util.Locale;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import jp.co.draratro.hes.soundpersonalizer.SoundPersonalizerApplication;

import app.account.AccountPreferences;
import auth.AuthError;
import auth.IdTokenParser;
import auth.IdentityProvider;
import auth.AuthCallback;
import auth.AuthFlow;
import activity.EdgeToEdgeActivity;
import app.ui.ProgressDialogFragment;
import app.signin.AuthFragment;
import app.signin.UrlOpener;
import app.util.RegionUtils;

import common.HttpClientProvider;
import core.Logger;
import core.RequestRunner;

import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

@SuppressWarnings("FieldCanBeLocal")
public class SignInActivity extends EdgeToEdgeActivity implements AuthCallback {

    private static final String TAG = "SignInActivity";
    public static final String EXTRA_IS_SIGN_IN_UI_DISMISSED_AT_THE_END = "is_sign_in_ui_dismissed_at_the_end";
    public static final String EXTRA_REQUESTED_DELAY_FOR_CLOSING_UI = "requested_delay_for_closing_ui";
    public static final String PROGRESS_DIALOG_TAG = "sign_in_progress_dialog_tag";

    private AuthFlow presenter;
    private ProgressDialogFragment progressDialog;
    private boolean dismissUiAtEnd;
    private long requestedDelay;
    private Intent resultIntent;
    /**
     * Set only when reportResult has already broadcast success, so onDestroy does not send it a
     * second time.
     */
    private boolean finishRequested = false;
    /**
     * Stays false until the first onResume; any later resume means the user came back to this
     * screen, for example from the browser.
     */
    private boolean resumed = false;
    private IdentityProvider signInResult = IdentityProvider.None;
    /**
     * Matches only the post-sign-in-finished action, which is the one postSignInReceiver acts on.
     */
    private final IntentFilter actionFilter = new IntentFilter() {
        {
            addAction("com.sony.songpal.mdr.slp.ui.signin.ACTION_POST_SIGN_IN_ACTION_FINISHED");
        }
    };
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * Never reset once set, so after one redirect, later resumes no longer trigger the delayed
     * finish in onResume.
     */
    private boolean newIntentReceived = false;
    /**
     * Unregisters itself on the post-sign-in broadcast, or at onDestroy when none came.
     */
    private BroadcastReceiver postSignInReceiver;

    private void dismissProgressDialog() {
        // While the activity is finishing the dialog is left alone and the reference is kept.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Posts finish after requestedDelay milliseconds; with the default of 0 it runs on the next
     * pass of the looper.
     */
    private void finishAfterDelay() {
        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.i(TAG, "Time is " + System.currentTimeMillis());
                finish();
            }
        }, requestedDelay);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the intent is started from an Application context
     * rather than an activity.
     */
    public static Intent createIntent(Application application, boolean isSignInUiDismissedAtTheEnd, long delay) {
        Intent intent = new Intent(application, SignInActivity.class);
        intent.putExtra(EXTRA_IS_SIGN_IN_UI_DISMISSED_AT_THE_END, isSignInUiDismissedAtTheEnd);
        intent.putExtra(EXTRA_REQUESTED_DELAY_FOR_CLOSING_UI, delay);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    /**
     * Both OK and cancelling the dialog finish the activity, so onDestroy then broadcasts the
     * resultIntent set just before.
     */
    private void showErrorDialog(int msgId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msgId);
        builder.setPositiveButton(StringIds.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setCancelable(true);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                finish();
            }
        });
        builder.show();
    }

    private void showProgressDialog() {
        progressDialog = ProgressDialogFragment.newInstance(getString(StringIds.signingIn));
        // Not cancelable, so the user cannot dismiss it while the code is being verified; only
        // dismissProgressDialog removes it.
        progressDialog.setCancelable(false);
        progressDialog.show(getSupportFragmentManager(), PROGRESS_DIALOG_TAG);
    }

    public void showLoginFragment(boolean addToBackStack) {
        setTitle(StringIds.signInTitle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(ViewIds.signInContainer, new AuthFragment()).commit();
        if (addToBackStack) {
            transaction.addToBackStack(AuthFragment.class.getName());
        }
        // Every call restarts authorization through the presenter, so the presenter must already
        // exist when this runs.
        presenter.authorize();
    }

    @Override
    public void reportError(AuthError error) {
        dismissProgressDialog();
        resultIntent = new Intent("com.sony.songpal.mdr.slp.ui.signin.ACTION_SIGN_IN_TOKEN_RETRIEVAL_FAILED");
        resultIntent.putExtra("http_response", error.getType());
        resultIntent.putExtra("code", 0);
        resultIntent.putExtra("description", error.getMessage());
        resultIntent.putExtra("error", error.getCode());
        switch (error.getType()) {
            case NotImplemented:
            case InternalServerError:
            case BadGateway:
            case ServiceUnavailable:
                showErrorDialog(StringIds.serverError);
                return;
            case BadRequest:
            case Unauthorized:
            case Forbidden:
            case NotFound:
            case Conflict:
            case TooManyRequests:
            default:
                showErrorDialog(StringIds.signInError);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default outcome: leaving before any result or error makes onDestroy report cancellation.
        resultIntent = new Intent("com.sony.songpal.mdr.slp.ui.signin.ACTION_SIGN_IN_CANCELLED");

        // Locale.ROOT keeps the upper-casing independent of the device language, so locale rules
        // such as the Turkish dotted i cannot change the code.
        String countryCode = RegionUtils.getSelectedCountry(this).toUpperCase(Locale.ROOT);
        Logger.i(TAG, "countryCode = " + countryCode);
        presenter = new AuthFlow(
                this, new UrlOpener(this),
                RequestRunner.createApi(HttpClientProvider.getInstance()),
                ((SoundPersonalizerApplication) getApplication()).getSettingsRepository(),
                countryCode, new IdTokenParser()
        );

        dismissUiAtEnd = getIntent().getBooleanExtra(EXTRA_IS_SIGN_IN_UI_DISMISSED_AT_THE_END, false);
        // A missing extra gives a delay of 0 ms.
        requestedDelay = getIntent().getLongExtra(EXTRA_REQUESTED_DELAY_FOR_CLOSING_UI, 0);
        setContentView(LayoutIds.signIn);
        initToolbar();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Must follow the presenter's construction, because showLoginFragment calls
        // presenter.authorize.
        showLoginFragment(false);

        postSignInReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver removes itself on the first broadcast, so it acts at most once.
                LocalBroadcastManager.getInstance(getApplication()).unregisterReceiver(this);

                switch (intent.getAction()) {
                    case "com.sony.songpal.mdr.slp.ui.signin.ACTION_POST_SIGN_IN_ACTION_FINISHED":
                        Logger.i(TAG, "Time is " + System.currentTimeMillis());
                        finishAfterDelay();
                        break;
                    default:
                        break;
                }
            }
        };
        // LocalBroadcastManager.getInstance resolves to one instance per application, so this
        // registration and the sends made with this share the same manager.
        LocalBroadcastManager.getInstance(getApplication()).registerReceiver(postSignInReceiver, actionFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver in case the post-sign-in broadcast never arrived.
        LocalBroadcastManager.getInstance(getApplication()).unregisterReceiver(postSignInReceiver);

        if (!finishRequested) {
            // Sends the last outcome stored in resultIntent: cancel, one of the failures, or
            // success when dismissUiAtEnd was false.
            LocalBroadcastManager.getInstance(this).sendBroadcast(resultIntent);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        Logger.i(TAG, "onNewIntent()");
        super.onNewIntent(intent);
        // Marked first so that the delayed check scheduled in onResume does not finish the screen
        // while the redirect is handled.
        newIntentReceived = true;
        Uri uri = intent.getData();
        if (uri == null) {
            // A redirect carrying no data counts as a sign-in failure.
            resultIntent = new Intent("com.sony.songpal.mdr.slp.ui.signin.ACTION_SIGN_IN_SIGN_IN_FAILED");
            showErrorDialog(StringIds.signInError);
            return;
        }

        // The query holds the authorization code, so it is left out of the log.
        Logger.i(TAG, "Uri is" + uri.buildUpon().clearQuery().build());
        String code = uri.getQueryParameter("code");
        String state = uri.getQueryParameter("state");
        // Only when both code and state are non-empty is verification started; its outcome comes
        // back through reportResult or reportError.
        if (!(TextUtils.isEmpty(code)) && !(TextUtils.isEmpty(state))) {
            showProgressDialog();
            presenter.verifyState(code, state);
            return;
        }
        String error = uri.getQueryParameter("error");
        String errorDescription = uri.getQueryParameter("error_description");
        Logger.i(TAG, "Error is " + error);
        Logger.i(TAG, "Error description is " + errorDescription);
        // Both strings must match exactly. In that case the user cancelled, so the screen closes
        // without a dialog and onDestroy reports the current resultIntent.
        if ("interaction_required".equals(error) &&
                "User cancelled request.".equals(errorDescription)) {
            finish();
            return;
        }
        // Any other combination, for example a code without a state, shows the generic sign-in
        // error.
        showErrorDialog(StringIds.signInError);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up is routed through the back dispatcher, so it behaves exactly like system back.
            getOnBackPressedDispatcher().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On a later resume without a new intent (e.g. the browser was closed), finish.
        if (resumed) {
            // Finishes only if no redirect has been received by the time the 100 ms post runs.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!newIntentReceived) {
                        finish();
                    }
                }
            }, 100);
        } else {
            resumed = true;
        }
    }

    @Override
    public void reportResult(IdentityProvider identityProvider) {
        dismissProgressDialog();
        signInResult = identityProvider;
        AccountPreferences.getInstance(this).setProvider(signInResult.getValue());
        resultIntent = new Intent("com.sony.songpal.mdr.slp.ui.signin.ACTION_SIGN_IN_FINISHED_SUCCESSFULLY");
        if (!dismissUiAtEnd) {
            finish();
        } else {
            finishRequested = true;
            LocalBroadcastManager.getInstance(this).sendBroadcast(resultIntent);
        }
    }
}
