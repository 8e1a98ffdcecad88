/*
 * Entry activity that routes the user by consent state when created. An accepted EULA is recorded
 * in AppSettings, and the user then sees either the reconfirm screen or the introduction. Without
 * acceptance, a first-time user gets the welcome screen and a user who agreed before gets the
 * reconfirm screen. Both the welcome result and ReconfirmCallback.onFinished end by opening
 * IntroductionActivity in a fresh task.
 */
package jp.co.draratro.hes.soundpersonalizer;

import app.welcome.WelcomeFragment;

import core.Logger;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.fragment.app.Fragment;

import app.eula.ConsentState;
import app.eula.ReconfirmFragment;

import settings.AppSettings;

import activity.EdgeToEdgeActivity;

import androidx.activity.result.contract.ActivityResultContracts;

import kotlin.jvm.internal.DefaultConstructorMarker;

import jp.co.draratro.hes.soundpersonalizer.introduction.IntroductionActivity;

public final class LauncherActivity extends EdgeToEdgeActivity implements ReconfirmFragment.ReconfirmCallback {

    public static final Companion COMPANION = new Companion(null);

    private static final String className;

    /**
     * Log tag and full class name, both filled in by the static initializer.
     */
    private static final String TAG;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * The launcher is registered on the fragment and handed to it, so the fragment starts the
     * activity and its result returns to onWelcomeResult.
     */
    private final void registerResultCallback(WelcomeFragment welcomeFragment) {
        // registerForActivityResult must be called before the fragment is started, which holds
        // here because the callers run before commit or during onCreate.
        welcomeFragment.setLauncher(welcomeFragment.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onWelcomeResult(this, result)));
    }

    @Override
    public boolean isLightStatusBar() {
        return false;
    }

    private final void openIntroduction() {
        Intent intent = new Intent(this, IntroductionActivity.class);
        // CLEAR_TASK with NEW_TASK removes this activity from the task, so Back from the
        // introduction does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private static final void onWelcomeResult(LauncherActivity launcherActivity, ActivityResult result) {
        int resultCode = result.getResultCode();
        // Only codes 2 and 3 count as agreement; any other code, such as a cancel, leaves the user
        // on the welcome screen. Code 3, for example, accepts the EULA and privacy terms with
        // usage opt-in false.
        if (resultCode == 2 || resultCode == 3) {
            boolean optIn = result.getResultCode() == 2;
            ConsentState.getEulaConsent().setAccepted(true);
            ConsentState.getPrivacyConsent().setAccepted(true);
            ConsentState.getPolicyUsageConsent().setAccepted(optIn);
            launcherActivity.openIntroduction();
        }
    }

    private final void showReconfirmFragment() {
        // The tag check stops a second reconfirm fragment from being added when the fragment
        // manager has already restored one after recreation.
        if (getSupportFragmentManager().findFragmentByTag(ReconfirmFragment.Companion.getFullName()) == null) {
            Logger.debug(TAG, "showReconfirmFragment");
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, ReconfirmFragment.Companion.newInstance(), ReconfirmFragment.Companion.getFullName()).commit();
        }
    }

    private final void showWelcomeScreen() {
        Logger.debug(TAG, "showWelcomeScreen");
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(WelcomeFragment.COMPANION.getClassName());
        // A restored fragment still needs a fresh registration, because the old callback pointed
        // at the previous activity instance.
        if (fragment != null) {
            registerResultCallback((WelcomeFragment) fragment);
            return;
        }
        WelcomeFragment welcomeFragment = WelcomeFragment.COMPANION.newInstance();
        registerResultCallback(welcomeFragment);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, welcomeFragment, WelcomeFragment.COMPANION.getClassName()).commit();
    }

    @Override
    public void onFinished() {
        Logger.debug(TAG, "onReconfirmed");
        openIntroduction();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The EULA is checked first, and reconfirmation is only asked about when it has been
        // accepted.
        if (ConsentState.getEulaConsent().hasUserAccepted()) {
            // Recording past agreement sends a user whose acceptance later lapses to the reconfirm
            // screen instead of the welcome screen.
            AppSettings.setAgreedBefore(true);
            if (ConsentState.INSTANCE.needsReconfirm()) {
                showReconfirmFragment();
                return;
            } else {
                openIntroduction();
                return;
            }
        } else if (!ConsentState.getEulaConsent().hasUserAccepted()) {
            if (!AppSettings.hasAgreedBefore()) {
                showWelcomeScreen();
            } else {
                showReconfirmFragment();
            }
        } else {
            Logger.warn(TAG, "Ignore case. There is no screen to display.");
        }
    }

    @Override
    protected boolean shouldSkipNavigationPadding() {
        return true;
    }

    static {
        // getSimpleName gives "LauncherActivity" for log lines; getName gives the
        // package-qualified name.
        TAG = LauncherActivity.class.getSimpleName();
        className = LauncherActivity.class.getName();
    }
}
