/*
 * Runs the IA setup end to end under Robolectric. openSetup goes from the launcher through the
 * introduction and a sign-in, then builds IaSetupActivity from the intent the introduction
 * started. Each step taps a view or a dialog's positive button and idles the main looper; the
 * app's network and HRTF work runs on its worker threads, so waitUntil polls for the results. The
 * settings repository, the HRTF store and the ear photos folder outlive a test, which is why
 * account data and HRTF files are cleared before and after each one.
 */
package jp.co.draratro.hes.soundpersonalizer.earcapture.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import app.eula.ConsentState;
import app.pritetia.HrtfFileStore;
import app.screens.CameraPermissionFragment;
import app.screens.EarGuideFragment;
import app.screens.HrtfProgressFragment;
import app.util.DialogType;
import app.util.RegionUtils;
import consent.AppServices;
import jp.co.draratro.hes.soundpersonalizer.Launch;
import jp.co.draratro.hes.soundpersonalizer.R;
import jp.co.draratro.hes.soundpersonalizer.SoundPersonalizerApplication;
import jp.co.draratro.hes.soundpersonalizer.introduction.IntroductionActivity;
import jp.co.draratro.hes.soundpersonalizer.settingstakeover.mdcim.ui.signin.SignInBrowser;
import signout.AccountCleaner;
import store.HrtfEntry;

/**
 * The IA setup from the app's start, with consent given and ear photos stored, against the stand-ins (the stub
 * server, its data API and the HRTF service behind IaHttpControllerAndroid).
 */
@RunWith(RobolectricTestRunner.class)
public class IaSetupActivityTest {
    @ClassRule
    public static final Launch.Server SERVER = new Launch.Server();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new test instance for each test, so each test gets its own sign-in browser.
     */
    private final SignInBrowser browser = new SignInBrowser();

    /**
     * As after the welcome flow: a region, the EULA and privacy policy agreed, policy usage opted in, and no one
     * signed in and no HRTF stored (the app's settings objects outlive a test).
     */
    @Before
    public void consentGiven() {
        RegionUtils.saveRegion("us");
        ConsentState.getEulaConsent().setAccepted(true);
        ConsentState.getPrivacyConsent().setAccepted(true);
        ConsentState.getPolicyUsageConsent().setAccepted(true);
        // Clearing before as well as after covers data left by a class that ran earlier.
        cleared();
    }

    @After
    public void cleared() {
        AccountCleaner.clearAccountData(SoundPersonalizerApplication.sharedInstance.getSettingsRepository());
        hrtfStore().deleteHrtfFiles();
    }

    @Test
    public void setupRunsEveryStepStoresTheHrtfFilesAndBacksThemUp() throws Exception {
        // Stores two valid JPEG photos, one per ear, in different colors, where the setup reads
        // them.
        putEarPhotos(picture(0x3366cc), picture(0xcc6633));
        IaSetupActivity setup = openSetup().get();

        // The consent text comes from the HRTF service and must name the saved region us as United
        // States.
        String consentText = agreeToConsent(setup);
        assertTrue(consentText, consentText.contains("United States"));
        // Granting the permission before the tap lets the camera step pass with no permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The consent step is done, so this tap on the same id now belongs to the
        // camera-permission step.
        tap(setup, R.id.detail);
        // The voice guidance notice must be agreed to before the left-ear guide shows.
        agree(setup, DialogType.IA_SETUP_NOTIFY_VOICE_GUIDANCE_DIALOG);
        assertEquals(app.getString(R.string.LEFT_TITLE), text(setup, R.id.titleText));
        // The second button's accent word stands on no background of its own.
        Button back = setup.findViewById(R.id.secondaryButton);
        // Alpha 0 of the tint for the button's current state means a transparent background.
        assertEquals(0, Color.alpha(back.getBackgroundTintList().getColorForState(back.getDrawableState(), 0)));
        assertEquals(app.getString(R.string.CANCEL), back.getText().toString());
        // Each primary tap moves one step: from the left-ear guide to the right-ear one, then to
        // the HRTF progress step.
        tap(setup, R.id.primaryButton);
        assertEquals(app.getString(R.string.RIGHT_TITLE), text(setup, R.id.titleText));
        tap(setup, R.id.primaryButton);
        assertTrue(step(setup) instanceof HrtfProgressFragment);

        // peekNextStartedActivity leaves the intent in place, so Launch.next can still take it
        // once the progress step has moved on.
        waitUntil(() -> shadowOf(setup).peekNextStartedActivity() != null);
        Activity introduction = Launch.next(setup);
        assertEquals(IntroductionActivity.class, introduction.getClass());
        // The TreeMap sorts the file names, so the list comparison below does not depend on the
        // store's order.
        Map<String, byte[]> files = new TreeMap<>();
        for (HrtfEntry entry : hrtfStore().loadHrtfList()) {
            files.put(entry.getFileName(), entry.getData());
        }
        assertEquals(Arrays.asList("backupfile_brir_l", "backupfile_brir_r"), new ArrayList<>(files.keySet()));
        // The sync that the setup asked for backed the same files up to the data API stand-in.
        JSONObject backup = Launch.backedUpItems();
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            // Each backed-up value is the file's bytes as Base64 without line breaks; decoding
            // must give them back byte for byte.
            assertArrayEquals(file.getValue(), Base64.decode(backup.getString(file.getKey()), Base64.NO_WRAP));
        }
    }

    @Test
    public void deniedCameraPermissionOffersTheAppSettingsPage() throws Exception {
        ActivityController<IaSetupActivity> controller = openSetup();
        IaSetupActivity setup = controller.get();
        agreeToConsent(setup);

        tap(setup, R.id.detail);
        // Without the permission, tapping the step requests it; the shadow records the request
        // instead of showing a prompt.
        ShadowActivity.PermissionsRequest request = shadowOf(setup).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        // The system's permission prompt pauses the activity and resumes it with the answer.
        controller.pause();
        // The denial is delivered by hand between pause and resume, in the order the system uses.
        setup.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        controller.resume();
        // Idling after resume lets the dialog that follows the denial be added before it is read.
        idle();

        assertEquals(app.getString(R.string.CAMERA_PERMISSION_MESSAGE),
                message(setup, DialogType.IA_SETUP_CAMERA_PERMISSION_DIALOG));
        agree(setup, DialogType.IA_SETUP_CAMERA_PERMISSION_DIALOG);
        // The positive button opens this app's details page in the system settings, with a
        // package: URI naming the app.
        Intent settings = shadowOf(setup).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // The setup stays on the permission step while the user is in the settings.
        assertTrue(step(setup) instanceof CameraPermissionFragment);
    }

    @Test
    public void failingHrtfServiceShowsTheErrorAndGoesBackToTheRightEar() throws Exception {
        // The service takes only JPEG or PNG photos and answers anything else with an error.
        putEarPhotos("not a photo".getBytes(), "not a photo".getBytes());
        IaSetupActivity setup = openSetup().get();
        agreeToConsent(setup);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        tap(setup, R.id.detail);
        agree(setup, DialogType.IA_SETUP_NOTIFY_VOICE_GUIDANCE_DIALOG);
        tap(setup, R.id.primaryButton);
        // The two primary taps pass the left- and right-ear guides and start the HRTF request.
        tap(setup, R.id.primaryButton);

        // The error dialog appears only after the service has answered on a worker, hence the
        // wait.
        waitUntil(() -> dialog(setup, DialogType.IA_NETWORK_ERROR_DIALOG) != null);
        assertEquals(app.getString(R.string.NETWORK_ERROR_BODY), message(setup, DialogType.IA_NETWORK_ERROR_DIALOG));
        agree(setup, DialogType.IA_NETWORK_ERROR_DIALOG);
        // Agreeing goes back to the ear guide on the right ear, and the store must stay empty.
        assertTrue(step(setup) instanceof EarGuideFragment);
        assertEquals(app.getString(R.string.RIGHT_TITLE), text(setup, R.id.titleText));
        assertTrue(hrtfStore().loadHrtfList().isEmpty());
    }

    /**
     * Starts the app, taps the introduction's setup button and signs in on the EULA screen (against the sign-in
     * stand-in), which starts the setup.
     */
    private ActivityController<IaSetupActivity> openSetup() throws Exception {
        // Consent was given in @Before, so the launcher forwards straight to the introduction; its
        // intent builds the introduction here.
        ActivityController<IntroductionActivity> introduction = Robolectric.buildActivity(IntroductionActivity.class,
                shadowOf(Launch.launcher()).getNextStartedActivity()).setup();
        idle();
        tap(introduction.get(), R.id.topView);
        tap(introduction.get(), R.id.accept);
        // Pausing and stopping the introduction mirrors it going to the background while the
        // sign-in browser is in front; restart and resume bring it back to act on the sign-in.
        introduction.pause().stop();
        // The sign-in completes through the redirect that authorize builds, and the wait lasts
        // until the sign-in activity is destroyed.
        browser.redirect(SignInBrowser.authorize(browser.open(), "user=alice"));
        browser.await(() -> browser.activity().isDestroyed());
        introduction.restart().resume();
        // After sign-in the introduction starts the setup; the assert checks it started that
        // activity and not another.
        Intent setup = shadowOf(introduction.get()).getNextStartedActivity();
        assertEquals(IaSetupActivity.class.getName(), setup.getComponent().getClassName());
        ActivityController<IaSetupActivity> controller = Robolectric.buildActivity(IaSetupActivity.class, setup).setup();
        idle();
        return controller;
    }

    /**
     * Taps the consent step's button, waits for the GDPR dialog with the HRTF service's consent text and agrees.
     */
    private String agreeToConsent(AppCompatActivity setup) throws Exception {
        tap(setup, R.id.detail);
        // The GDPR dialog is added only after the consent text arrives from the service on a
        // worker.
        waitUntil(() -> dialog(setup, DialogType.IA_SETUP_CONFIRM_GDPR_DIALOG) != null);
        String consentText = message(setup, DialogType.IA_SETUP_CONFIRM_GDPR_DIALOG);
        agree(setup, DialogType.IA_SETUP_CONFIRM_GDPR_DIALOG);
        assertTrue(step(setup) instanceof CameraPermissionFragment);
        return consentText;
    }

    /**
     * The app's HRTF store. The app builds it once, with the first Application's files folder, which later tests'
     * Applications do not share.
     */
    private static HrtfFileStore hrtfStore() {
        // The cast relies on the store held by the app services being an HrtfFileStore.
        return (HrtfFileStore) AppServices.getInstance().getHrtfStore();
    }

    /** Puts the photos where the app keeps them (storage.HrtfStorage, beside the HRTF store's folder). */
    private static void putEarPhotos(byte[] left, byte[] right) throws IOException {
        // The ear_images folder sits beside the HRTF store's folder, under the same parent.
        File folder = new File(hrtfStore().getStorageDir().getParentFile(), "ear_images");
        // mkdirs returns false when the folder exists already, which is fine, since Files.write
        // replaces any existing file.
        folder.mkdirs();
        Files.write(new File(folder, "left.jpg").toPath(), left);
        Files.write(new File(folder, "right.jpg").toPath(), right);
    }

    /** A JPEG picture of an ear-like oval on a plain background. */
    private static byte[] picture(int color) throws IOException {
        BufferedImage image = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                // dx and dy scale the offset from the centre (60, 80) by the radii 40 and 60, so
                // dx² + dy² < 1 fills an ellipse 80 wide and 120 tall; e.g. (100, 80) gives dx 1,
                // which is outside.
                double dx = (x - 60) / 40.0;
                double dy = (y - 80) / 60.0;
                image.setRGB(x, y, dx * dx + dy * dy < 1 ? color : 0xf0e0d0);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encoded as JPEG, one of the formats the service takes.
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static Fragment step(AppCompatActivity setup) {
        // The current step is whichever fragment sits in the setup's container.
        return setup.getSupportFragmentManager().findFragmentById(R.id.fragment_container_iasetup);
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static DialogFragment dialog(AppCompatActivity activity, DialogType type) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(type.getTag());
    }

    private static String message(AppCompatActivity activity, DialogType type) {
        DialogFragment dialog = dialog(activity, type);
        // Asserting with the dialog type's name makes a missing dialog fail with a readable
        // message rather than a NullPointerException.
        assertNotNull(type.name(), dialog);
        return ((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void agree(AppCompatActivity activity, DialogType type) {
        DialogFragment dialog = dialog(activity, type);
        assertNotNull(type.name(), dialog);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; the app's work runs on its worker threads meanwhile. */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Idles before checking, so a condition met after one round returns without sleeping; 500
        // rounds of 20 ms allow about ten seconds before the test fails.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
