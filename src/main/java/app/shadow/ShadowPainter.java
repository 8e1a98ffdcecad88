/*
 * Paints the pieces of a soft shadow: pie-shaped corners filled with a radial gradient and
 * straight edges filled with a linear gradient. Both fade between a start, a middle and a fully
 * transparent end color, which setShadowColor derives from one base color. Each draw call applies
 * the caller's Matrix between save and restore, so the same piece can be placed at every side. The
 * gradient arrays are static, so all instances share them and each call rewrites them.
 */
package app.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

public class ShadowPainter {
    private static final int[] rectColors = new int[3];
    private static final float[] rectStops = new float[]{0.0F, 0.5F, 1.0F};
    private int midColor;
    private int startColor;
    private int endColor;
    private final Path arcPath;
    private Paint clipPaint;
    private final Paint fillPaint;
    private final Paint cornerPaint;
    private final Paint edgePaint;
    private static final int[] cornerColors = new int[4];
    private static final float[] cornerStops = new float[]{0.0F, 0.0F, 0.5F, 1.0F};

    public ShadowPainter() {
        this(Color.BLACK);
    }

    public ShadowPainter(int color) {
        this.arcPath = new Path();
        this.clipPaint = new Paint();
        this.fillPaint = new Paint();
        // Must come after fillPaint is created, because setShadowColor sets its color.
        this.setShadowColor(color);
        this.clipPaint.setColor(Color.TRANSPARENT);
        this.cornerPaint = new Paint(Paint.DITHER_FLAG);
        this.cornerPaint.setStyle(Paint.Style.FILL);
        this.edgePaint = new Paint(this.cornerPaint);
    }

    public void drawCorner(Canvas canvas, Matrix translate, RectF rect, int rectOffset, float startAngle, float sweepAngle) {
        // A negative sweep marks an inner corner: its colors run in reverse, and its rect is
        // neither clipped nor grown.
        boolean inside = sweepAngle < 0.0F;
        Path path = this.arcPath;
        if (inside) {
            cornerColors[0] = 0;
            cornerColors[1] = this.endColor;
            cornerColors[2] = this.midColor;
            cornerColors[3] = this.startColor;
        } else {
            path.rewind();
            path.moveTo(rect.centerX(), rect.centerY());
            path.arcTo(rect, startAngle, sweepAngle);
            path.close();
            // A negative inset grows the rect; for example, a 20-wide corner with rectOffset 4
            // becomes 28 wide, giving radius 14.
            float offset = -rectOffset;
            rect.inset(offset, offset);
            cornerColors[0] = 0;
            cornerColors[1] = this.startColor;
            cornerColors[2] = this.midColor;
            cornerColors[3] = this.endColor;
        }

        float radius = rect.width() / 2.0F;
        if (!(radius <= 0.0F)) {
            // With radius 14 and rectOffset 4, cornerRatio is about 0.714 and the next stop about
            // 0.857, so the fade covers the outer rectOffset of the radius.
            float cornerRatio = 1.0F - rectOffset / radius;
            cornerStops[1] = cornerRatio;
            cornerStops[2] = cornerRatio + (1.0F - cornerRatio) / 2.0F;
            this.cornerPaint.setShader(new RadialGradient(rect.centerX(), rect.centerY(), radius, cornerColors, cornerStops, Shader.TileMode.CLAMP));
            canvas.save();
            canvas.concat(translate);
            if (!inside) {
                // Clips out the original pie so that the shadow is not painted under the shape.
                canvas.clipPath(path, Region.Op.DIFFERENCE);
                canvas.drawPath(path, this.clipPaint);
            }

            canvas.drawArc(rect, startAngle, sweepAngle, true, this.cornerPaint);
            canvas.restore();
        }
    }

    public void drawEdge(Canvas canvas, Matrix translate, RectF rect, int rectOffset) {
        // Moves the top edge up by rectOffset and keeps the bottom; for example, top 10, bottom 20
        // and offset 4 give top 6, bottom 20. The caller's rect is changed.
        rect.bottom += rectOffset;
        rect.offset(0.0F, -rectOffset);
        rectColors[0] = this.endColor;
        rectColors[1] = this.midColor;
        rectColors[2] = this.startColor;
        this.edgePaint.setShader(new LinearGradient(rect.left, rect.top, rect.left, rect.bottom, rectColors, rectStops, Shader.TileMode.CLAMP));
        canvas.save();
        canvas.concat(translate);
        canvas.drawRect(rect, this.edgePaint);
        canvas.restore();
    }

    public Paint getFillPaint() {
        return this.fillPaint;
    }

    public void setShadowColor(int color) {
        // These alpha values are out of 255 and replace the base color's own alpha.
        this.startColor = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 68);
        this.midColor = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 20);
        this.endColor = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 0);
        this.fillPaint.setColor(this.startColor);
    }
}
