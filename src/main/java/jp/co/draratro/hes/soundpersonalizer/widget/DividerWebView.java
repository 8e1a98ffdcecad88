/*
 * A WebView that tracks two flags: whether content is scrolled away from the top, and whether more
 * content lies below the visible area. It recomputes them after each draw, scroll and size change,
 * and calls the listener only when either flag differs from the last computed pair. Each value the
 * listener receives is ANDed with its per-edge enabled flag.
 */
package jp.co.draratro.hes.soundpersonalizer.widget;

import core.Logger;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.webkit.WebView;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DividerWebView extends WebView {

    private static final String TAG = DividerWebView.class.getSimpleName();
    public static final Companion companion = new Companion(null);
    /**
     * Receives (top, bottom); while it is null, changes are still tracked but nobody is told.
     */
    private Function2<? super Boolean, ? super Boolean, Unit> stateChangeListener;
    /**
     * Both last states start false, so content that sits at the top and fits the view never
     * triggers a call.
     */
    private boolean lastTopState;
    private boolean lastBottomState;
    private boolean dividerTopEnabled = true;
    private boolean dividerBottomEnabled = true;

    public DividerWebView(Context context) {
        super(context);
    }

    public DividerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private final void notifyDividerStateChange(boolean top, boolean bottom) {
        Logger.log(TAG, "notifyDividerStateChange top:" + top + " bottom:" + bottom);
        Function2<? super Boolean, ? super Boolean, Unit> listener = this.stateChangeListener;
        if (listener != null) {
            // Masking applies only to what is reported; lastTopState and lastBottomState keep the
            // unmasked values, so turning a flag off does not by itself cause a new call.
            listener.invoke(Boolean.valueOf(top && this.dividerTopEnabled), Boolean.valueOf(bottom && this.dividerBottomEnabled));
        }
    }

    private final void updateDividerState() {
        boolean top;
        int scrollY = getScrollY();
        int computeVerticalScrollRange = computeVerticalScrollRange();
        int measuredHeight = getMeasuredHeight();
        boolean bottom = false;
        if (scrollY > 0) {
            top = true;
        } else {
            top = false;
        }
        // Example: scroll range 1500 and height 1000 give bottom true while scrollY is below 500
        // and false at 500. If the content is shorter than the view the difference is negative, so
        // bottom stays false.
        if (scrollY < computeVerticalScrollRange - measuredHeight) {
            bottom = true;
        }
        // onDraw runs this on every frame, so returning early here keeps the listener to real
        // transitions only.
        if (top == this.lastTopState && bottom == this.lastBottomState) {
            return;
        }
        notifyDividerStateChange(top, bottom);
        this.lastTopState = top;
        this.lastBottomState = bottom;
    }

    public final Function2<Boolean, Boolean, Unit> getStateChangeListener() {
        // The stored listener has wildcard type parameters, so this casts it to the concrete
        // Boolean type without a check.
        return (Function2<Boolean, Boolean, Unit>) this.stateChangeListener;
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

    public final void setStateChangeListener(Function2<? super Boolean, ? super Boolean, Unit> listener) {
        this.stateChangeListener = listener;
    }

    /**
     * Holds no state; the static field is made through the constructor that takes a marker, which
     * delegates to the private one.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {

        }
    }
}
