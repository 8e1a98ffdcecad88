/*
 * A context key that can sit on top of a base key. It remembers the root of the chain so a lookup
 * by that root also finds elements under this key, and it uses a caller-supplied function to
 * narrow an element to type E.
 */
package coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public abstract class AbstractCoroutineContextKey<B extends CoroutineContext.Element, E extends B> implements CoroutineContext.Key<E> {
    private final Function1<CoroutineContext.Element, E> safeCast;
    private final CoroutineContext.Key<?> topmostKey;

    public AbstractCoroutineContextKey(CoroutineContext.Key<B> baseKey, Function1<? super CoroutineContext.Element, ? extends E> safeCast) {
        Intrinsics.checkNotNullParameter(baseKey, "baseKey");
        Intrinsics.checkNotNullParameter(safeCast, "safeCast");
        // The step through the raw Function1 is needed because Java will not cast the wildcard
        // type straight to Function1<Element, E>. The cast is unchecked.
        this.safeCast = (Function1<CoroutineContext.Element, E>) (Function1) safeCast;
        // Nested keys share the key at the top of the chain.
        topmostKey = baseKey instanceof AbstractCoroutineContextKey ? ((AbstractCoroutineContextKey) baseKey).topmostKey : baseKey;
    }

    /**
     * Example: key A built on a plain key K, and key B built on A, both hold K as topmostKey. So
     * B.isSubKey(K) is true, but B.isSubKey(A) is false, because an intermediate key does not
     * match.
     */
    public final boolean isSubKey(CoroutineContext.Key<?> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // Matches this key itself or the top base key, so one base key matches every key built on
        // top of it.
        return key == this || topmostKey == key;
    }

    /**
     * Returns whatever safeCast returns for element.
     */
    public final E tryCast(CoroutineContext.Element element) {
        Intrinsics.checkNotNullParameter(element, "element");
        // A null element throws before safeCast runs.
        return safeCast.invoke(element);
    }
}
