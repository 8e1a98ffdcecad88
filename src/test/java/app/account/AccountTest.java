/*
 * Robolectric tests that drive the account screen's three actions against a local stub server:
 * sign out only, sign out with removal, and delete account. They also cover a cancelled deletion
 * and a failed revoke. Each test signs in through the launcher, the EULA's accept button and
 * SignInBrowser, then opens the screen through the introduction's menu. It presses a button,
 * answers the confirm and completed dialogs, and checks local sign-in state together with what the
 * server still holds. Network work runs on other threads, so the helpers keep pumping the main
 * looper while they poll for a condition.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.auth.SessionStore;
import app.util.DialogType;
import auth.TokenStore;
import bda.BdaCallback;
import bda.BdaError;
import bda.BdaInitializer;
import bda.DefaultBdaProvider;
import consent.AppServices;
import core.MainThreadHandler;
import jp.co.draratro.hes.soundpersonalizer.Launch;
import jp.co.draratro.hes.soundpersonalizer.R;
import jp.co.draratro.hes.soundpersonalizer.SoundPersonalizerApplication;
import jp.co.draratro.hes.soundpersonalizer.introduction.IntroductionActivity;
import jp.co.draratro.hes.soundpersonalizer.menu.MenuActivity;
import jp.co.draratro.hes.soundpersonalizer.settingstakeover.mdcim.ui.signin.SignInBrowser;
import signout.AccountCleaner;
import signout.ErrorCallback;
import signout.ErrorInfo;
import signout.SignoutSequence;
import store.HrtfEntry;
import store.HrtfStore;
import stubs.StubServer;
import sync.SyncSettings;
import syncresult.SyncResultHandler;

/**
 * The account screen, from the app's start with a user signed in from the EULA screen who has a backup, against the
 * sign-in and data stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Shared by every test in the class; failingRevokeReachesOnError replaces it with a new
     * instance, which stopServer later stops.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** As after the welcome flow, no one signed in and no HRTF made (the app's objects outlive a test). */
    @Before
    public void consentGiven() {
        Launch.consentGiven();
        // Clears tokens and session data left by an earlier test, so each sign-in below starts
        // from a signed-out state.
        AccountCleaner.clearAccountData(SoundPersonalizerApplication.sharedInstance.getSettingsRepository());
        // Without this, HRTF files stored by an earlier test would be backed up again and change
        // the media counts.
        hrtfStore().deleteHrtfFiles();
    }

    @Test
    public void signOutOnlyKeepsTheBackup() throws Exception {
        Account account = signInWithBackup("alice");
        Activity screen = openAccountSetting(account.intro);
        // The label is a format string filled with the provider's name, so this checks that the
        // screen shows the Google provider.
        assertTrue(Launch.texts(screen).contains(
                screen.getString(R.string.ACCOUNT_LABEL, screen.getString(R.string.ACCOUNT_GOOGLE))));

        press(screen, R.id.signOutOnlyButton);

        assertSignedOut(screen);
        // The old refresh token no longer works after sign-out, while the single backed-up media
        // item is still on the server.
        assertEquals(400, account.refresh());
        assertEquals(1, account.media());
    }

    @Test
    public void signOutWithRemovalRemovesTheBackup() throws Exception {
        Account account = signInWithBackup("bob");

        Activity screen = openAccountSetting(account.intro);
        press(screen, R.id.signOutClearButton);

        assertSignedOut(screen);
        assertEquals(0, account.media());
    }

    @Test
    public void signOutWithRemovalRemovesEveryDataEntry() throws Exception {
        Account account = signInWithBackup("frank");
        // A one-element array lets the anonymous callback record success in a local the test can
        // read.
        boolean[] ready = new boolean[1];
        BdaInitializer.initialize(SoundPersonalizerApplication.sharedInstance.getSettingsRepository(),
                new DefaultBdaProvider(), new MainThreadHandler(), new BdaCallback() {
                    @Override
                    public void onSuccess() {
                        ready[0] = true;
                    }

                    @Override
                    public void onFailure(BdaError error) {
                    }
                });
        // The initializer reports through a MainThreadHandler, so the main looper has to run
        // before ready flips.
        await(() -> ready[0]);
        // Read before the sign-out, so that the later query uses the same anonymous identity the
        // entries were written under.
        String[] anon = {SessionStore.getInstance().getAnonId(), SessionStore.getInstance().getAnonIdToken()};
        String usage = SoundPersonalizerApplication.sharedInstance.getString(R.string.dataUsage);
        // Two entries are posted, so the count of 2 that follows shows both were stored before the
        // sign-out removes them.
        for (int i = 0; i < 2; i++) {
            property("POST", "", "{\"data_usage\":\"" + usage + "\",\"data\":{\"k\":\"v\"}}", anon);
        }
        assertEquals(2, property("GET", "?data_usage=" + usage, null, anon).getJSONArray("data_ids").length());

        press(openAccountSetting(account.intro), R.id.signOutClearButton);

        assertEquals(0, property("GET", "?data_usage=" + usage, null, anon).getJSONArray("data_ids").length());
    }

    @Test
    public void deleteAccountRemovesTheAccountAndTheBackup() throws Exception {
        Account account = signInWithBackup("carol");

        Activity screen = openAccountSetting(account.intro);
        press(screen, R.id.deleteAccountButton);

        assertSignedOut(screen);
        assertEquals(0, account.media());
        // Signed in again with the same account and no HRTF: a new user, with no backup.
        hrtfStore().deleteHrtfFiles();
        Account again = signIn("carol");
        // Different subject claims in the two tokens show that the server created a new user for
        // the same name.
        assertNotEquals(account.sub(), again.sub());
        assertEquals(0, again.media());
    }

    @Test
    public void cancelledDeletionKeepsTheAccountAndTheBackup() throws Exception {
        Account account = signInWithBackup("erin");

        Activity screen = openAccountSetting(account.intro);
        // Clicked by hand instead of through press, because press would accept the confirmation.
        screen.findViewById(R.id.deleteAccountButton).performClick();
        idle();
        AlertDialog confirm = dialog(screen, DialogType.STO_SIGN_OUT_CONFIRM_DIALOG);
        assertEquals(screen.getString(R.string.delete_account_confirm),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // The negative button declines the deletion; the screen must stay open and the account
        // keep its one media item.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        assertFalse(screen.isFinishing());
        assertTrue(SoundPersonalizerApplication.sharedInstance.getSignInController().isLoggedIn());
        assertEquals(1, account.media());
    }

    @Test
    public void failingRevokeReachesOnError() throws Exception {
        signInWithBackup("dave");
        ErrorInfo[] heard = new ErrorInfo[1];
        // With the server down, the revoke request fails and the callback's onError is expected to
        // run.
        server.stop();
        try {
            SyncResultHandler.signOut(SignoutSequence.SignoutMode.SignOutOnly, new ErrorCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(ErrorInfo info) {
                    heard[0] = info;
                }
            });
            await(() -> heard[0] != null);
        } finally {
            // Restarted in finally, so the later tests still have a server even when the wait
            // times out.
            server = StubServer.startForApp();
        }

        assertEquals(ErrorInfo.ErrorReason.Signout, heard[0].reason);
        // A failed revoke leaves the local sign-in in place.
        assertTrue(SoundPersonalizerApplication.sharedInstance.getSignInController().isLoggedIn());
    }

    /** A signed-in user (with the Google provider), what the data stand-in holds for it, and its screens. */
    private static final class Account {
        /**
         * The controller from signIn, still needed to open the menu from the introduction screen.
         */
        ActivityController<IntroductionActivity> intro;
        String token;
        String refreshToken;

        /**
         * Decodes the token's middle dot-separated part as URL-safe Base64 JSON and returns its
         * sub claim, which tells users apart.
         */
        String sub() throws Exception {
            return new JSONObject(new String(android.util.Base64.decode(token.split("\\.")[1],
                    android.util.Base64.URL_SAFE), StandardCharsets.UTF_8)).getString("sub");
        }

        /** The answer of the sign-in stand-in to a refresh with the user's refresh token: 400 once revoked. */
        int refresh() throws Exception {
            // setDoOutput makes the request a POST with a form body, and getResponseCode returns a
            // 400 without throwing.
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    SoundPersonalizerApplication.sharedInstance.getString(R.string.signInBaseUrl) + "token").openConnection();
            connection.setDoOutput(true);
            connection.getOutputStream().write(("grant_type=refresh_token&refresh_token=" + refreshToken + "&client_id="
                    + SoundPersonalizerApplication.sharedInstance.getString(R.string.signInClientId))
                    .getBytes(StandardCharsets.UTF_8));
            try {
                return connection.getResponseCode();
            } finally {
                connection.disconnect();
            }
        }

        /** The user's media on the data stand-in. */
        int media() throws Exception {
            // Counts the entries of the medias array that the data API returns for the user's
            // token.
            return new JSONObject(new String(Launch.dataApi("media_data", token), StandardCharsets.UTF_8))
                    .getJSONArray("medias").length();
        }
    }

    /** A data-property call to the data stand-in with the anonymous id and its token. */
    private static JSONObject property(String method, String query, String body, String[] anon) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(SoundPersonalizerApplication.sharedInstance
                .getSettingsRepository().getDataApiBaseUrl() + "data/property" + query).openConnection();
        // A body is written only for non-null input, so a GET sends no output stream.
        connection.setRequestMethod(method);
        connection.setRequestProperty("x-anon-anoid", anon[0]);
        connection.setRequestProperty("x-anon-anoid_token", anon[1]);
        if (body != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        try {
            // getInputStream throws on an error status, so a rejected call fails the test instead
            // of returning JSON.
            return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            connection.disconnect();
        }
    }

    /** From the app's start, the EULA screen's sign-in, in the sign-in stand-in's browser. */
    private static Account signIn(String user) throws Exception {
        Account account = new Account();
        // The launcher's next started activity is the introduction, which is then driven through
        // its full lifecycle.
        Intent start = shadowOf(Launch.launcher()).getNextStartedActivity();
        account.intro = Robolectric.buildActivity(IntroductionActivity.class, start).setup();
        idle();
        // Tapping the top view and then accept follows the EULA screen's sign-in path.
        account.intro.get().findViewById(R.id.topView).performClick();
        idle();
        account.intro.get().findViewById(R.id.accept).performClick();
        // Pausing and stopping the introduction matches the app leaving for the browser during
        // sign-in.
        account.intro.pause().stop();
        SignInBrowser browser = new SignInBrowser();
        // The user name and the google identity provider are sent as query parameters of the
        // authorize step.
        browser.redirect(SignInBrowser.authorize(browser.open(), "user=" + user + "&idp=google"));
        // The browser activity is destroyed once the redirect has been handled and the sign-in has
        // finished.
        browser.await(() -> browser.activity().isDestroyed());
        account.intro.restart().resume();
        assertTrue(SoundPersonalizerApplication.sharedInstance.getSignInController().isLoggedIn());
        // Both tokens are kept so that sub, refresh and media can query the server after local
        // data is cleared.
        account.token = TokenStore.getInstance().getToken();
        account.refreshToken = SoundPersonalizerApplication.sharedInstance.getSettingsRepository().getSessionStore()
                .getRefreshToken();
        return account;
    }

    /** Signed in with an HRTF stored, which the sign-in's sync backs up to the data stand-in. */
    private static Account signInWithBackup(String user) throws Exception {
        // Stored before signing in, so the sync that follows the sign-in uploads this one entry.
        hrtfStore().storeHrtfList(Collections.singletonList(
                new HrtfEntry(user.getBytes(StandardCharsets.UTF_8), "backupfile_brir_l")));
        Account account = signIn(user);
        assertEquals(1, account.media());
        return account;
    }

    private static HrtfStore hrtfStore() {
        return (HrtfStore) AppServices.getInstance().getHrtfStore();
    }

    /** The introduction's menu, Settings: the account screen, as MenuActivity in AccountSetting mode. */
    private static Activity openAccountSetting(ActivityController<IntroductionActivity> intro) throws Exception {
        intro.get().findViewById(R.id.menu_button).performClick();
        idle();
        DialogFragment sheet = (DialogFragment) intro.get().getSupportFragmentManager()
                .findFragmentByTag("dialog_tag_BottomSheetMenuDialogFragment");
        ((ViewGroup) sheet.requireView().findViewById(R.id.menu_container)).getChildAt(0).performClick();
        idle();
        Intent intent;
        // Other activities may have been started first, so intents are skipped until the one for
        // MenuActivity.
        do {
            intent = shadowOf(intro.get()).getNextStartedActivity();
        } while (!MenuActivity.class.getName().equals(intent.getComponent().getClassName()));
        // The extra has to select AccountSetting mode, and the fragment check below confirms that
        // the account screen was shown.
        assertEquals(MenuActivity.MenuType.AccountSetting.name(), intent.getStringExtra(MenuActivity.getExtraKey()));
        Activity screen = Launch.start(intent);
        assertTrue(((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.menuContainer) instanceof AccountFragment);
        return screen;
    }

    /** Presses the button, agrees to its confirmation and closes the dialog that says it is done. */
    private static void press(Activity screen, int button) throws Exception {
        // Click, then confirm, then wait for the completed dialog, which appears only after the
        // network work ends; closing that dialog finishes the screen.
        screen.findViewById(button).performClick();
        idle();
        dialog(screen, DialogType.STO_SIGN_OUT_CONFIRM_DIALOG).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> dialog(screen, DialogType.STO_SIGN_OUT_COMPLETED_DIALOG) != null);
        dialog(screen, DialogType.STO_SIGN_OUT_COMPLETED_DIALOG).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(screen::isFinishing);
    }

    /** The dialog shown under the type's tag, or null. */
    private static AlertDialog dialog(Activity screen, DialogType type) {
        DialogFragment shown = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag(type.getTag());
        // Null when no fragment carries the tag, so await can poll for a dialog that appears
        // later.
        return shown == null ? null : (AlertDialog) shown.getDialog();
    }

    /** The screen closed with RESULT_OK, and the local account data is gone. */
    private static void assertSignedOut(Activity screen) {
        // The screen reports RESULT_OK to the activity that started it when a sign-out completes.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertFalse(SoundPersonalizerApplication.sharedInstance.getSignInController().isLoggedIn());
        assertEquals(null, TokenStore.getInstance().getToken());
        // The sign-in that follows a sign-out leaves sync switched on.
        assertTrue(SyncSettings.isEnabled());
    }

    /** Runs the main looper (the requests run on other threads) until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 20 ms of sleep, about 10 s, each also advancing the main looper by
        // 100 ms so delayed posts run.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(condition.getAsBoolean());
    }

    private static void idle() {
        // Runs only the tasks already due, without moving the looper's clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
