package S1;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public abstract class b_2<B extends CoroutineContext.Element, E extends B> implements CoroutineContext.Key<E> {
    private final Function1<CoroutineContext.Element, E> d;
    private final CoroutineContext.Key<?> e;

    public b_2(CoroutineContext.Key<B> baseKey, Function1<? super CoroutineContext.Element, ? extends E> safeCast) {
        Intrinsics.checkNotNullParameter(baseKey, "baseKey");
        Intrinsics.checkNotNullParameter(safeCast, "safeCast");
        d = (Function1<CoroutineContext.Element, E>) (Function1) safeCast;
        // Nested keys share the key at the top of the chain.
        e = baseKey instanceof b_2 ? ((b_2) baseKey).e : baseKey;
    }

    public final boolean a(CoroutineContext.Key<?> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // Matches this key itself or the top base key, so one base key matches every key built on
        // top of it.
        return key == this || e == key;
    }

    /**
     * Returns whatever safeCast returns for element.
     */
    public final E b(CoroutineContext.Element element) {
        Intrinsics.checkNotNullParameter(element, "element");
        return d.invoke(element);
    }
}
