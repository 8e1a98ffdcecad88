package app.coroutine;

import kotlin.ResultKt;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.coroutines.jvm.internal.DebugProbesKt;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.TypeIntrinsics;

import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.JobSupportKt;

import kotlinx.coroutines.internal.ScopeCoroutine;
import kotlinx.coroutines.internal.ThreadContextKt;

public final class UndispatchedKt {
    // Runs the block in the calling thread with the completion's context installed.
    public static final <R, T> void startCoroutineUndispatched(
            Function2<? super R, ? super Continuation<? super T>, ? extends Object> block, R receiver,
            Continuation<? super T> completion) {
        Continuation completionWrapper = DebugProbesKt.probeCoroutineCreated(completion);
        Object result;

        try {
            CoroutineContext context = completion.getContext();
            // The context state is swapped in before the block runs. The finally clause restores
            // it even if the block throws.
            Object oldValue = ThreadContextKt.updateThreadContext(context, null);

            try {
                result = ((Function2) TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 2)).invoke(receiver, completionWrapper);
            } finally {
                ThreadContextKt.restoreThreadContext(context, oldValue);
            }
        } catch (Throwable e) {
            completionWrapper.resumeWith(ResultKt.createFailure(e));
            return;
        }

        // A result equal to COROUTINE_SUSPENDED is not delivered here. Any other value completes the
        // wrapper immediately (Result's constructor-impl, not nameable in Java, returns it as is).
        if (result != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            completionWrapper.resumeWith(result);
        }

    }

    public static final <T, R> Object undispatchedResult(ScopeCoroutine<? super T> coroutine, R receiver,
            Function2<? super R, ? super Continuation<? super T>, ? extends Object> block) {
        try {
            Object result;
            try {
                // A throw from the block is wrapped in CompletedExceptionally rather than propagated,
                // so it goes through the same state handling as a normal result.
                result = ((Function2) TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 2)).invoke(receiver, coroutine);
            } catch (Throwable e) {
                result = new CompletedExceptionally(e, false);
            }

            Object value;
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                value = IntrinsicsKt.getCOROUTINE_SUSPENDED();
            } else {
                Object state = coroutine.makeCompletingOnce$kotlinx_coroutines_core(result);
                // When the state equals COMPLETING_WAITING_CHILDREN, the same marker as a direct
                // COROUTINE_SUSPENDED result is returned instead of a value.
                if (state == JobSupportKt.COMPLETING_WAITING_CHILDREN) {
                    value = IntrinsicsKt.getCOROUTINE_SUSPENDED();
                } else {
                    // A CompletedExceptionally state rethrows the throwable it holds.
                    if (state instanceof CompletedExceptionally) {
                        throw ((CompletedExceptionally) state).cause;
                    }

                    value = JobSupportKt.unboxState(state);
                }
            }

            return value;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
