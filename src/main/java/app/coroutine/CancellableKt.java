/*
 * Starts or resumes coroutines through their intercepted continuations, using cancellable
 * resumption with Unit as the first value. resumeSafely resumes an existing coroutine.
 * startCoroutineCancellable first creates a coroutine from a block, receiver and completion, and
 * can pass an onCancellation handler. If starting fails, the throwable is delivered to a
 * completion continuation and then still rethrown to the caller.
 */
package app.coroutine;

import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

public final class CancellableKt {
    public static final void resumeSafely(Continuation<? super Unit> coroutine, Continuation<?> cont) {
        try {
            Continuation continuation = IntrinsicsKt.intercepted(coroutine);
            // Result's constructor-impl cannot be named in Java; it returns its argument as is.
            DispatchedContinuationKt.resumeCancellableWith(continuation, Unit.INSTANCE, null);
        } catch (Throwable e) {
            // The failure goes to the second continuation, not the one being resumed, and the
            // throwable still leaves this method afterwards.
            resumeWithException(cont, e);
        }

    }

    private static final void resumeWithException(Continuation<?> completion, Throwable exception) {
        try {
            completion.resumeWith(ResultKt.createFailure(exception));
            // Throwing after resumeWith means the caller always gets the exception, even though
            // completion already holds it as a failed result.
            throw exception;
        } catch (Throwable throwable) {
            // The throw keyword only satisfies the compiler's flow analysis, because sneakyThrow
            // itself always throws.
            throw sneakyThrow(throwable);
        }
    }

    public static final <R, T> void startCoroutineCancellable(
            Function2<? super R, ? super Continuation<? super T>, ? extends Object> block, R receiver,
            Continuation<? super T> completion, Function1<? super Throwable, Unit> onCancellation) {
        try {
            Continuation continuation = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion));
            DispatchedContinuationKt.resumeCancellableWith(continuation, Unit.INSTANCE, onCancellation);
        } catch (Throwable e) {
            resumeWithException(completion, e);
        }

    }

    public static void startCoroutineCancellable$default(Function2 function, Object receiver, Continuation completion,
            Function1 onCancellation, int mask, Object marker) {
        // Example: mask 4 gives 4 & 4 = 4, so the passed handler is replaced by null; mask 0 keeps
        // the handler the caller passed.
        if ((mask & 4) != 0) {
            onCancellation = null;
        }

        startCoroutineCancellable(function, receiver, completion, onCancellation);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
