/*
 * Robolectric tests for the HRTF backup that runs with a sign-in. They check the upload of stored
 * files with its metadata, the restore after a simulated new install, and tolerance of an empty
 * metadata list. They also check that an API error reaches the request callback or the backup
 * callback with its stage. Each test starts from consent with no account and no files, signs in
 * through SignInBrowser, and reads what the data API received through Launch.
 */
package app.backup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import account.SettingsRepository;
import app.api.tasks.GetDownloadUrlTask;
import app.auth.ApiError;
import app.signin.SignInController;
import auth.TokenStore;
import backup.BackupCallback;
import consent.AppServices;
import core.MainThreadHandler;
import core.NetworkTask;
import core.RequestRunner;
import files.RetrievedFile;
import filesync.FileSyncHandler;
import jp.co.draratro.hes.soundpersonalizer.Launch;
import jp.co.draratro.hes.soundpersonalizer.SoundPersonalizerApplication;
import jp.co.draratro.hes.soundpersonalizer.settingstakeover.mdcim.ui.signin.SignInBrowser;
import net.jalvovia.HttpStatus;
import signout.AccountCleaner;
import store.HrtfEntry;
import store.HrtfStore;

/**
 * The HRTF files backed up to the data API stand-in after a sign-in and restored from it on a new install, from the
 * app's start; and an API error reaching the backup's listener with its stage.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudBackupTest {
    @ClassRule
    public static final Launch.Server SERVER = new Launch.Server();
    /**
     * JUnit builds a new test instance per method, so each test gets its own browser for the
     * sign-in and for polling.
     */
    private final SignInBrowser browser = new SignInBrowser();

    /** As after the welcome flow, no one signed in and no HRTF made (the app's objects outlive a test). */
    @Before
    public void consentGiven() {
        Launch.consentGiven();
        // Clears tokens from an earlier test, because the shared app objects outlive each test.
        AccountCleaner.clearAccountData(settings());
        hrtfStore().deleteHrtfFiles();
    }

    @Test
    public void signInBacksUpTheHrtfFilesAndClosesTheSignInScreen() throws Exception {
        List<HrtfEntry> files = hrtfFiles();
        hrtfStore().storeHrtfList(files);

        // success is what the sign-in's caller heard once the flow ended.
        assertEquals("success", signIn("dave"));

        assertTrue(browser.activity().isDestroyed());
        // The synced items travel as one media item (keys and Base64 bytes), with the sync snapshot as metadata.
        JSONObject stored = Launch.backedUpItems();
        for (HrtfEntry file : files) {
            // Each file's bytes are stored as Base64 without line wrapping, keyed by the file
            // name.
            assertArrayEquals(file.getData(), Base64.decode(stored.getString(file.getFileName()), Base64.NO_WRAP));
        }
        // The first element of the metadata list holds the sync snapshot.
        JSONObject metaData = new JSONArray(new String(Launch.dataApi("media_data/sync_items/meta_data"))).getJSONObject(0);
        // The hrtf value is URL-encoded JSON, so it is decoded before parsing.
        JSONObject snapshot = new JSONObject(URLDecoder.decode(metaData.getString("hrtf"), "UTF-8"));
        assertTrue(snapshot.getJSONObject("metadata").getLong("last_modified_time") > 0);
    }

    @Test
    public void newInstallGetsTheBackedUpFilesBackAfterSignIn() throws Exception {
        List<HrtfEntry> files = hrtfFiles();
        hrtfStore().storeHrtfList(files);
        assertEquals("success", signIn("erin"));

        newInstall();
        // Local files are gone, so any files present after the next sign-in came from the backup.
        assertTrue(hrtfStore().loadHrtfList().isEmpty());
        assertEquals("success", signIn("erin"));

        Map<String, byte[]> restored = new HashMap<>();
        // Keyed by file name, so the comparison does not depend on the order of the restored list.
        for (HrtfEntry entry : hrtfStore().loadHrtfList()) {
            restored.put(entry.getFileName(), entry.getData());
        }
        assertEquals(files.size(), restored.size());
        for (HrtfEntry file : files) {
            assertArrayEquals(file.getData(), restored.get(file.getFileName()));
        }
    }

    @Test
    public void backupWithAnEmptyMetadataListCountsAsOneWithoutMetadata() throws Exception {
        hrtfStore().storeHrtfList(hrtfFiles());
        assertEquals("success", signIn("frank"));
        // Replaces the stored metadata with an empty list; the restore on the next sign-in must
        // still report success.
        Launch.dataApi("PUT", "media_data/sync_items/meta_data", TokenStore.getInstance().getToken(),
                "{\"meta_data_key\":\"k\",\"meta_data\":[]}");

        newInstall();
        assertEquals("success", signIn("frank"));
    }

    @Test
    public void dataApiRequestWithoutASignInTokenReachesOnError() throws Exception {
        // Launching sets up the app, but no one signs in, so the request goes out without a
        // sign-in token.
        Launch.launcher();
        ApiError[] heard = new ApiError[1];
        // The callback runs through a MainThreadHandler, so the poll below must pump the main
        // looper for heard to be set.
        RequestRunner.create(new MainThreadHandler()).execute(new GetDownloadUrlTask(),
                new GetDownloadUrlTask.DownloadUrlRequest("sync_items", settings().getDataApiBaseUrl(), settings()),
                new NetworkTask.Callback<GetDownloadUrlTask.DownloadUrlResult, ApiError>() {
                    @Override
                    public void onSuccess(GetDownloadUrlTask.DownloadUrlResult output) {
                    }

                    @Override
                    public void onError(ApiError error) {
                        heard[0] = error;
                    }
                });
        browser.await(() -> heard[0] != null);

        // A request without a token ends with the Unknown error type.
        assertEquals(HttpStatus.Unknown, heard[0].getErrorType());
    }

    @Test
    public void tokenTheDataApiRejectsReachesTheListenerWithItsStage() throws Exception {
        Launch.launcher();
        // A sign-in token the data API does not accept (401), before any anonymous id was obtained.
        TokenStore.getInstance().setToken("expired");
        BackupError[] heard = new BackupError[1];
        // A single small file named sync_items is enough to start the upload's first stage.
        FileSyncHandler.upload(SoundPersonalizerApplication.sharedInstance, null,
                Collections.singletonList(new RetrievedFile("sync_items", new byte[]{1, 2, 3}, null)),
                new BackupCallback() {
                    @Override
                    public void onInitialized() {
                    }

                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure(BackupError error) {
                        heard[0] = error;
                    }

                    @Override
                    public void onCancelled() {
                    }
                });
        browser.await(() -> heard[0] != null);

        // The failure is reported with the stage that failed, initialization, together with the
        // status and message from the data API.
        assertEquals(BackupError.Stage.BDAInitialization, heard[0].getStage());
        assertEquals(HttpStatus.Unauthorized, heard[0].getBdaError().getErrorType());
        assertEquals("invalid_token", heard[0].getBdaError().getMessage());
    }

    /** From the app's start, the sign-in as EulaFragment asks for it; returns what the caller heard once it ended. */
    private String signIn(String user) throws Exception {
        Activity introduction = Launch.next(Launch.launcher());
        // The array fills in once the flow reports back to its caller.
        String[] heard = SignInBrowser.authenticate(introduction);
        browser.redirect(SignInBrowser.authorize(browser.open(), "user=" + user));
        // Waits for both the caller's result and the browser's teardown, so no activity is left
        // over.
        browser.await(() -> heard[0] != null && browser.activity().isDestroyed());
        return heard[0];
    }

    /**
     * As on a new install: no HRTF files and no sign-in, and the app started in a new process, whose sign-in
     * controller (a process-wide instance) has seen no change of the files yet.
     */
    private static void newInstall() throws Exception {
        hrtfStore().deleteHrtfFiles();
        AccountCleaner.clearAccountData(settings());
        // Clearing the static instance makes onCreate build a new controller, one that has seen no
        // file changes.
        Field controller = SignInController.class.getDeclaredField("instance");
        controller.setAccessible(true);
        controller.set(null, null);
        SoundPersonalizerApplication.sharedInstance.onCreate();
    }

    private static List<HrtfEntry> hrtfFiles() {
        // One binary entry with a high byte and one text entry with a newline, so the round trip
        // is checked on raw bytes.
        return Arrays.asList(new HrtfEntry(new byte[]{0, 1, 2, (byte) 0xff, 42}, "backupfile_brir_left"),
                new HrtfEntry("right ear\n".getBytes(StandardCharsets.UTF_8), "backupfile_brir_right"));
    }

    private static HrtfStore hrtfStore() {
        return (HrtfStore) AppServices.getInstance().getHrtfStore();
    }

    private static SettingsRepository settings() {
        return SoundPersonalizerApplication.sharedInstance.getSettingsRepository();
    }
}
