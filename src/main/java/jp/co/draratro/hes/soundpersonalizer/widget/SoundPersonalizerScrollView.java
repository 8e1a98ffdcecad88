/*
 * A ScrollView that reports two flags to a listener: whether content is hidden above the visible
 * area, and whether content is hidden below it. It recomputes them after each draw, scroll and
 * size change, and reports only when the pair differs from the last one computed. It works like
 * the web view version but uses its own callback interface and has no per-edge masking.
 */
package jp.co.draratro.hes.soundpersonalizer.widget;

import core.Logger;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class SoundPersonalizerScrollView extends ScrollView {

    private static final String TAG = SoundPersonalizerScrollView.class.getSimpleName();
    private DividerStateListener dividerStateListener;
    /**
     * Both start false, so a view that rests at the top with content that fits never triggers a
     * call.
     */
    private boolean lastTopState;
    private boolean lastBottomState;

    public SoundPersonalizerScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoundPersonalizerScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SoundPersonalizerScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void notifyDividerStateChange(boolean top, boolean bottom) {
        Logger.log(TAG, "notifyDividerStateChange top:" + top + " bottom:" + bottom);
        DividerStateListener listener = this.dividerStateListener;
        if (listener != null) {
            listener.onDividerStateChanged(top, bottom);
        }
    }

    private void updateDividerState() {
        boolean bottom = false;
        int scrollY = getScrollY();
        int computeVerticalScrollRange = computeVerticalScrollRange();
        int measuredHeight = getMeasuredHeight();
        // True once the view has scrolled down by even one pixel.
        boolean top = scrollY > 0;
        // Example: range 2000 and height 800 give bottom true until scrollY reaches 1200. If the
        // content is shorter than the view the difference is negative, so bottom stays false.
        if (scrollY < computeVerticalScrollRange - measuredHeight) {
            bottom = true;
        }
        // onDraw calls this on every frame, so the early return keeps calls to changes only; the
        // stored states update only after the listener has run.
        if (top == this.lastTopState && bottom == this.lastBottomState) {
            return;
        }
        notifyDividerStateChange(top, bottom);
        this.lastTopState = top;
        this.lastBottomState = bottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateDividerState();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateDividerState();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateDividerState();
    }

    /**
     * Replaces any earlier listener; passing null stops the reports, but the last states keep
     * being tracked.
     */
    public void setScrollChangeListener(DividerStateListener listener) {
        this.dividerStateListener = listener;
    }

    /**
     * The listener gets top true when content is hidden above and bottom true when content is
     * hidden below.
     */
    public interface DividerStateListener {
        void onDividerStateChanged(boolean top, boolean bottom);
    }
}
