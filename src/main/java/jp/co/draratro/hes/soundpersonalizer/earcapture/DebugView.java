/*
 * Overlay view that outlines detected ear areas while capturing, as chosen by the capture mode.
 * Auto mode draws the left rect dashed in cyan and the right rect solid in red, and Manual mode
 * draws a single red rect; any other mode draws nothing. The rect setters store their input and
 * call invalidate. setCaptureMode does not redraw, so a new mode appears only on the next draw.
 */
package jp.co.draratro.hes.soundpersonalizer.earcapture;

import ear.scan.EarSide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class DebugView extends View {
    /**
     * Starts as Unset, so nothing is drawn until a mode is set.
     */
    private EarSide.CaptureMode mCaptureMode = EarSide.CaptureMode.Unset;

    private final Paint mDashedPaint;

    private Rect mLeftEarRect;
    private Rect mManualEarRect;

    private final Paint mManualPaint;

    private final Paint mRightEarPaint;

    private Rect mRightEarRect;

    public DebugView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Paint dashedPaint = new Paint();
        this.mDashedPaint = dashedPaint;
        dashedPaint.setColor(Color.CYAN);
        dashedPaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setStrokeWidth(4.0f);
        // 12-pixel dashes separated by 12-pixel gaps, starting at phase 0.
        dashedPaint.setPathEffect(new DashPathEffect(new float[]{12.0f, 12.0f}, 0.0f));
        Paint rightEarPaint = new Paint();
        this.mRightEarPaint = rightEarPaint;
        rightEarPaint.setColor(Color.RED);
        rightEarPaint.setStyle(Paint.Style.STROKE);
        rightEarPaint.setStrokeWidth(4.0f);
        Paint manualPaint = new Paint();
        // Same color, style and width as the right-ear paint, but a separate object that can be
        // changed without touching it.
        this.mManualPaint = manualPaint;
        manualPaint.setColor(Color.RED);
        manualPaint.setStyle(Paint.Style.STROKE);
        manualPaint.setStrokeWidth(4.0f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (this.mCaptureMode) {
            case Auto: {
                Rect leftRect = this.mLeftEarRect;
                // Each rect may be null independently, and a null side is simply skipped, so one
                // ear can be shown alone.
                if (leftRect != null) {
                    canvas.drawRect(leftRect, this.mDashedPaint);
                }
                Rect rightRect = this.mRightEarRect;
                if (rightRect != null) {
                    canvas.drawRect(rightRect, this.mRightEarPaint);
                }
                break;
            }
            case Manual: {
                Rect manualRect = this.mManualEarRect;
                if (manualRect != null) {
                    canvas.drawRect(manualRect, this.mManualPaint);
                }
                break;
            }
            default:
                break;
        }
    }

    public void setCaptureMode(EarSide.CaptureMode captureMode) {
        // No invalidate here; pair this with a rect setter, or call invalidate, for the change to
        // appear at once.
        this.mCaptureMode = captureMode;
    }

    public void setEarAreaRectInManualMode(Rect rect) {
        // The Rect is stored by reference, so later changes the caller makes to it show on the
        // next draw.
        this.mManualEarRect = rect;
        invalidate();
    }

    public void setEarAreaRects(Rect leftRect, Rect rightRect) {
        this.mLeftEarRect = leftRect;
        this.mRightEarRect = rightRect;
        invalidate();
    }
}
