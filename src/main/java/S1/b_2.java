package S1;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public abstract class b_2<B extends i_2.b_2, E extends B> implements i_2.c_2<E> {
    private final Function1<i_2.b_2, E> d;
    private final i_2.c_2<?> e;

    public b_2(i_2.c_2<B> baseKey, Function1<? super i_2.b_2, ? extends E> safeCast) {
        Intrinsics.checkNotNullParameter(baseKey, "baseKey");
        Intrinsics.checkNotNullParameter(safeCast, "safeCast");
        d = (Function1<i_2.b_2, E>) (Function1) safeCast;
        // Nested keys share the key at the top of the chain.
        e = baseKey instanceof b_2 ? ((b_2) baseKey).e : baseKey;
    }

    public final boolean a(i_2.c_2<?> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // Matches this key itself or the top base key, so one base key matches every key built on
        // top of it.
        return key == this || e == key;
    }

    /**
     * Returns whatever safeCast returns for element.
     */
    public final E b(i_2.b_2 element) {
        Intrinsics.checkNotNullParameter(element, "element");
        return d.invoke(element);
    }
}
