/*
 * Abstract base for main-thread coroutine dispatchers that also implement Delay, so they can
 * schedule delayed work.
 */
package app.dispatch;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.coroutines.Delay;
import kotlinx.coroutines.MainCoroutineDispatcher;

public abstract class HandlerDispatcher extends MainCoroutineDispatcher implements Delay {

    private HandlerDispatcher() {
    }

    /**
     * Public entry point that takes only a marker and delegates to the private constructor.
     */
    public HandlerDispatcher(DefaultConstructorMarker marker) {
        this();
    }
}
