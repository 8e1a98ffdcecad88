/*
 * Supplies the coroutine main dispatcher on Android by wrapping the main thread's Looper in a
 * HandlerContext. The coroutines library compares getLoadPriority across MainDispatcherFactory
 * implementations and calls createDispatcher on the one it picks.
 */
package app.dispatch;

import android.os.Looper;

import java.util.List;

import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.android.HandlerContext;
import kotlinx.coroutines.internal.MainDispatcherFactory;

public final class AndroidDispatcherFactory implements MainDispatcherFactory {
    @Override // kotlinx.coroutines.internal.MainDispatcherFactory
    public int getLoadPriority() {
        // A large positive priority, so this factory wins over any factory reporting a smaller
        // value.
        return 1073741823;
    }

    @Override // kotlinx.coroutines.internal.MainDispatcherFactory
    public String hintOnError() {
        // Text the library can add to its error when no main dispatcher can be created.
        return "For tests Dispatchers.setMain from kotlinx-coroutines-test module can be used";
    }

    @Override // kotlinx.coroutines.internal.MainDispatcherFactory
    public MainCoroutineDispatcher createDispatcher(List<? extends MainDispatcherFactory> list) {
        Looper mainLooper = Looper.getMainLooper();
        // Without a main Looper there is no thread to post to, so creation fails with
        // IllegalStateException.
        if (mainLooper != null) {
            return new HandlerContext(HandlerDispatcherKt.asHandler(mainLooper, true), null);
        }
        throw new IllegalStateException("The main looper is not available");
    }
}
