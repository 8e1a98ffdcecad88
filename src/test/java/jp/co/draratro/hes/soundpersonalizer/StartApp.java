/*
 * Runs as a single JUnit test so that Robolectric and the class rule provide an Application, the
 * manifest and the stub server. The native graphics mode is what lets Launch.writePng draw real
 * pixels.
 */
package jp.co.draratro.hes.soundpersonalizer;

import android.app.Activity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


/**
 * The start command (README): starts the stand-in server, then the app from its manifest's Application and launcher
 * activity under Robolectric; prints the texts that the first screen shows and writes it to target/start.png.
 * It starts the app; it is not a test of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @ClassRule
    public static final Launch.Server SERVER = new Launch.Server();

    @Test
    public void start() throws Exception {
        Activity activity = Launch.launcher();
        Activity next = Launch.next(activity);
        // The launcher either shows a screen itself or starts another activity at once, as the
        // introduction when consent is current; the started one, when there is one, is the screen
        // reported.
        Activity shown = next != null ? next : activity;
        System.out.println("Screen: " + shown.getClass().getSimpleName());
        for (String text : Launch.texts(shown)) {
            System.out.println("  " + text);
        }
        // The target folder must already exist, or FileOutputStream throws.
        Launch.writePng(shown, "target/start.png");
        System.out.println("Picture: target/start.png");
    }
}
