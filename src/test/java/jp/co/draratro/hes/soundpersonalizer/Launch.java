/*
 * Shared helpers for the Robolectric tests. The Server rule keeps the stub server up around a test
 * class; launcher and start build an activity from an intent as the system would and drain the
 * main looper, and next follows on to the activity a screen started. dataApi calls the stub data
 * API over HTTP with a bearer token and fails the test unless it answers 200, and backedUpItems
 * chains two such calls. texts and writePng read what a screen shows, as strings or as a picture.
 */
package jp.co.draratro.hes.soundpersonalizer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.eula.ConsentState;
import app.util.RegionUtils;
import auth.TokenStore;
import stubs.StubServer;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app's activities as the system would, and reads what a screen shows. */
public final class Launch {
    /**
     * Never instantiated; every member is static.
     */
    private Launch() {
    }

    /**
     * As a class rule: the stand-in server on the port the app's settings name, up before the class's first
     * Application (whose onCreate fetches the region lists) and down after its last test.
     */
    public static final class Server extends ExternalResource {
        private StubServer server;

        @Override
        protected void before() throws Exception {
            server = StubServer.startForApp();
        }

        @Override
        protected void after() {
            // ExternalResource calls after even when a test failed, so the port is freed for the
            // next class.
            server.stop();
        }
    }

    /** The app's state after the welcome flow: a region, the EULA and privacy policy agreed, policy usage opted in. */
    public static void consentGiven() {
        RegionUtils.saveRegion("jp");
        ConsentState.getEulaConsent().setAccepted(true);
        ConsentState.getPrivacyConsent().setAccepted(true);
        ConsentState.getPolicyUsageConsent().setAccepted(true);
    }

    /** The activity that the manifest names MAIN/LAUNCHER, started and resumed. */
    public static Activity launcher() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the manifest's MAIN/LAUNCHER entry into an explicit
        // intent for start.
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the activity the intent names (as when another screen started it) and resumes it. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component, since the class is loaded by that name;
        // asSubclass throws ClassCastException when it is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, post-create, resume and visible; idling afterwards runs the
        // work the activity posted during those steps.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The next activity that the given one started, itself started; null when it started none. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity removes the intent it returns, so a second call yields the one
        // after it, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    /** What the data API stand-in answers the signed-in user: a data API path, or an upload/download URL. */
    public static byte[] dataApi(String path) throws IOException {
        return dataApi(path, TokenStore.getInstance().getToken());
    }

    /** What the data API stand-in answers (200) the holder of the sign-in token. */
    public static byte[] dataApi(String path, String token) throws IOException {
        return dataApi("GET", path, token, null);
    }

    /** What the data API stand-in answers (200) the holder of the sign-in token to the request, with its JSON body. */
    public static byte[] dataApi(String method, String path, String token, String body) throws IOException {
        // Paths starting with https: are used as they stand, such as the upload and download URLs
        // the API hands out; any other path is appended to the app's data API base URL.
        URL url = new URL(path.startsWith("https:") ? path
                : SoundPersonalizerApplication.sharedInstance.getSettingsRepository().getDataApiBaseUrl() + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Authorization", "Bearer " + token);
        if (body != null) {
            connection.setDoOutput(true);
            // The body must be written before getResponseCode, which sends the request.
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        try {
            // Any status other than 200 fails the calling test here, before the body is read.
            assertEquals(200, connection.getResponseCode());
            return connection.getInputStream().readAllBytes();
        } finally {
            // disconnect runs in finally, so the connection is released even when the assertion
            // fails.
            connection.disconnect();
        }
    }

    /** The synced items that the data API stand-in holds for the signed-in user: their keys and Base64 bytes. */
    public static JSONObject backedUpItems() throws Exception {
        // Two calls: the first answers JSON whose download_url field names where the synced items
        // are; the second fetches that URL, whose body is the JSON of items.
        return new JSONObject(new String(dataApi(new JSONObject(new String(dataApi("media_data/sync_items/download_url"),
                StandardCharsets.UTF_8)).getString("download_url")), StandardCharsets.UTF_8));
    }

    /** The texts of the shown text views, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view hides its whole subtree, so the walk stops there.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so blank labels do not appear in the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Depth-first, children in index order, which yields layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file (needs native graphics). */
    public static void writePng(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        // A fixed 720 by 1280 size with EXACTLY specs; measure and layout must run before getWidth
        // and getHeight give the size for the bitmap.
        int width = View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY);
        root.measure(width, height);
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
