/*
 * Static pass-through to Canvas.saveLayerAlpha that returns the save count the canvas reports.
 */
package canvas;

import android.graphics.Canvas;

public class CanvasUtils {
    public static int saveLayerAlpha(Canvas canvas,
                                     float left,
                                     float top,
                                     float right,
                                     float bottom,
                                     int alpha) {
        // Pass the returned count to restoreToCount to pop this layer; alpha runs from 0 to 255.
        return canvas.saveLayerAlpha(left, top, right, bottom, alpha);
    }
}
