package app.coroutine;

import Q1.k_2;
import Q1.l_2;

import S1.e_2;
import S1.i_2;

import U1.g_2;

import a2.p_2;

import app.coroutines.i0_2;

import kotlinx.coroutines.internal.t_2;
import kotlinx.coroutines.internal.y_2;

public final class UndispatchedKt {
    // Runs the block in the calling thread with the completion's context installed.
    public static final <R, T> void startCoroutineUndispatched(
            p_2<? super R, ? super e_2<? super T>, ? extends Object> $receiver, R receiver,
            e_2<? super T> completion) {
        e_2 completionWrapper = g_2.a(completion);
        Object result;

        try {
            i_2 context = completion.d();
            // The context state is swapped in before the block runs. The finally clause restores
            // it even if the block throws.
            Object oldValue = y_2.c(context, null);

            try {
                result = ((p_2) b2.p_2.a($receiver, 2)).g(receiver, completionWrapper);
            } finally {
                y_2.a(context, oldValue);
            }
        } catch (Throwable e) {
            k_2.a_2 companion = k_2.d;
            completionWrapper.o(k_2.a(l_2.a(e)));
            return;
        }

        // A result equal to T1.b_2.c() is not delivered here. Any other value completes the
        // wrapper immediately.
        if (result != T1.b_2.c()) {
            completionWrapper.o(k_2.a(result));
        }

    }

    public static final <T, R> Object undispatchedResult(t_2<? super T> $receiver, R receiver,
            p_2<? super R, ? super e_2<? super T>, ? extends Object> $completion) {
        try {
            Object result;
            try {
                // A throw from the block is wrapped in i2.p_2 rather than propagated, so it goes
                // through the same state handling as a normal result.
                result = ((p_2) b2.p_2.a($completion, 2)).g(receiver, $receiver);
            } catch (Throwable e) {
                result = new i2.p_2(e, false, 2, null);
            }

            Object value;
            if (result == T1.b_2.c()) {
                value = T1.b_2.c();
            } else {
                Object state = $receiver.a0(result);
                // When the state equals i0_2.b, the same marker as a direct T1.b_2.c() result is
                // returned instead of a value.
                if (state == i0_2.b) {
                    value = T1.b_2.c();
                } else {
                    // An i2.p_2 state rethrows the throwable it holds.
                    if (state instanceof i2.p_2) {
                        throw ((i2.p_2) state).a;
                    }

                    value = i0_2.h(state);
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
