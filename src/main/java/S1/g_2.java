package S1;

import Q1.k_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class g_2 {
    // Creates the coroutine and starts it by resuming it with Unit.
    public static final <R, T> void a(Function2<? super R, ? super e_2<? super T>, ? extends Object> block, R receiver,
            e_2<? super T> completion) {
        // A null block or completion throws here before anything is created or started.
        Intrinsics.checkNotNullParameter(block, "<this>");
        Intrinsics.checkNotNullParameter(completion, "completion");
        e_2 continuation = T1.b_2.b(T1.b_2.a(block, receiver, completion));
        k_2.a_2 companion = k_2.d;
        continuation.o(k_2.a(Unit.INSTANCE));
    }
}
