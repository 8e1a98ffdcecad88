package app.coroutine;

import Q1.k_2;
import Q1.l_2;
import Q1.q_2;

import S1.e_2;

import a2.p_2;

public final class CancellableKt {
    /**
     * A throwable raised while resuming is delivered to cont and then rethrown.
     */
    public static final void resumeSafely(e_2<? super q_2> resumeSafely, e_2<?> cont) {
        try {
            e_2 continuation = T1.b_2.b(resumeSafely);
            k_2.a_2 companion = k_2.d;
            kotlinx.coroutines.internal.e_2.c(continuation, k_2.a(q_2.a), null, 2, null);
        } catch (Throwable e) {
            resumeWithException(cont, e);
        }

    }

    /**
     * Hands the failure to the given continuation first, then rethrows the same throwable
     * unchecked, so the caller sees it as well.
     */
    private static final void resumeWithException(e_2<?> resumeWithException, Throwable exceptionally) {
        try {
            k_2.a_2 companion = k_2.d;
            Object failure = k_2.a(l_2.a(exceptionally));
            resumeWithException.o(failure);
            throw exceptionally;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * If starting fails, the failure goes to the completion and is rethrown.
     */
    public static final <R, T> void startCoroutineCancellable(
            p_2<? super R, ? super e_2<? super T>, ? extends Object> $receiver, R receiver,
            e_2<? super T> your_const_fun, a2.l_2<? super Throwable, q_2> onCancellation) {
        try {
            e_2 continuation = T1.b_2.b(T1.b_2.a($receiver, receiver, your_const_fun));
            k_2.a_2 companion = k_2.d;
            kotlinx.coroutines.internal.e_2.b(continuation, k_2.a(q_2.a), onCancellation);
        } catch (Throwable e) {
            resumeWithException(your_const_fun, e);
        }

    }

    public static void startCoroutineCancellable$default(p_2 function, Object receiver, e_2 completion,
            a2.l_2 onCancellation, int mask, Object marker) {
        // Bit 4 of mask means onCancellation was omitted, so it becomes null. No other bits are
        // read.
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
