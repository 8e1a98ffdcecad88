/*
 * Starts a coroutine with a receiver, then reports its end to completion. The types used here are
 * Kotlin's own Continuation and intrinsics, not the interfaces in this package.
 */
package coroutines;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ContinuationKt {
    // Creates the coroutine and starts it by resuming it with Unit.
    public static final <R, T> void startCoroutine(Function2<? super R, ? super Continuation<? super T>, ? extends Object> block, R receiver,
            Continuation<? super T> completion) {
        // A null block or completion throws here before anything is created or started.
        Intrinsics.checkNotNullParameter(block, "<this>");
        Intrinsics.checkNotNullParameter(completion, "completion");
        // createCoroutineUnintercepted builds the coroutine without running it. intercepted lets
        // the context's interceptor, if there is one, wrap it, so the first resume goes through
        // that dispatcher.
        Continuation continuation = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion));
        // Result's constructor-impl cannot be named in Java; it returns its argument as is.
        continuation.resumeWith(Unit.INSTANCE);
    }
}
