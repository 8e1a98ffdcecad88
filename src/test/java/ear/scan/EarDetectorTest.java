/*
 * Runs EarDetector on a synthetic 800 by 800 photo drawn with native graphics, so real pixel
 * values reach the detector. A skin-colored oval on a light wall carries a dark oval at its left,
 * and seeded per-pixel grain gives the sharp texture of a real photo. The sharp photo must give
 * Success with a rectangle around the dark oval; the same photo shrunk and scaled back up loses
 * its grain and must give Blur with no rectangle.
 */
package ear.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// Detection needs no part of the app's start, which fetches the region lists from their server.
@Config(application = Application.class)
public class EarDetectorTest {
    /** A head before a light wall, a dark ear on its left, with grain as in a sharp photo. */
    private static Bitmap photo() {
        Bitmap photo = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.rgb(225, 225, 230));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(190, 140, 110));
        canvas.drawOval(new RectF(150, 100, 650, 700), paint);
        paint.setColor(Color.rgb(45, 25, 25));
        // The dark oval spans x 220 to 320 and y 330 to 480 with its centre at (270, 405), the
        // numbers the Success test's bounds and point check are built from.
        canvas.drawOval(new RectF(220, 330, 320, 480), paint);
        int[] pixels = new int[800 * 800];
        photo.getPixels(pixels, 0, 800, 0, 0, 800, 800);
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            // nextInt(41) - 20 gives grain from -20 to +20, the same on all three channels of a
            // pixel, and seed 1 makes every run identical. Channels stay in 0..255 since the drawn
            // values lie between 25 and 230, each at least 20 from the ends.
            int grain = random.nextInt(41) - 20;
            pixels[i] = Color.rgb(Color.red(pixels[i]) + grain, Color.green(pixels[i]) + grain,
                    Color.blue(pixels[i]) + grain);
        }
        photo.setPixels(pixels, 0, 800, 0, 0, 800, 800);
        return photo;
    }

    private static EarDetector.DetectionResult detect(Bitmap photo) {
        // Each call builds and releases its own detector, so no state carries between tests.
        EarDetector detector = new EarDetector(RuntimeEnvironment.getApplication());
        EarDetector.DetectionResult result = detector.detect(EarSide.Position.Left, photo);
        detector.release();
        return result;
    }

    @Test
    public void sharpPhotoGivesTheEarRectangle() {
        EarDetector.DetectionResult result = detect(photo());
        assertEquals(EarDetector.DetectionStatus.Success, result.status);
        assertTrue(new Rect(0, 0, 800, 800).contains(result.earRect));
        // The allowed box is the drawn dark oval widened by 20 pixels on every side, e.g. left 220
        // - 20 = 200 and bottom 480 + 20 = 500.
        assertTrue(new Rect(200, 310, 340, 500).contains(result.earRect));
        assertTrue(result.earRect.contains(270, 405));
    }

    @Test
    public void blurredPhotoGivesBlur() {
        // Scaling down to 500 and back up with filtering smooths away the grain, which the
        // detector must report as Blur.
        Bitmap small = Bitmap.createScaledBitmap(photo(), 500, 500, true);
        EarDetector.DetectionResult result = detect(Bitmap.createScaledBitmap(small, 800, 800, true));
        assertEquals(EarDetector.DetectionStatus.Blur, result.status);
        assertNull(result.earRect);
    }
}
