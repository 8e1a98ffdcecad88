/*
 * Creates the main-thread coroutine dispatcher from an asynchronous Handler, whose messages are
 * not held back by the looper's synchronization barriers. asHandler reaches Handler.createAsync by
 * reflection. Main wraps the whole construction in runCatching, so a failure leaves Main null
 * instead of throwing during initialization.
 */
@file:JvmName("HandlerDispatcherKt")

package app.dispatch

import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

@Volatile
private var choreographer: Choreographer? = null

/** Dispatcher bound to the main looper, or null when it cannot be created. */
@JvmField
val Main: HandlerDispatcher? = runCatching {
    asHandler(Looper.getMainLooper(), true).asCoroutineDispatcher()
}.getOrNull()

/** Returns a handler for [looper]; an asynchronous one obtained through Handler.createAsync when [async] is set. */
fun asHandler(looper: Looper, async: Boolean): Handler {
    if (async) {
        // Reflection fails with an exception if createAsync cannot be found, and the runCatching
        // around the dispatcher turns that failure into a null value.
        val handler = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
            .invoke(null, looper)
        return handler as Handler
    }
    return Handler(looper)
}
