/*
 * An empty coroutine context: every operation answers at once, without storing or searching
 * anything.
 */
package coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

/**
 * Holds no elements: get always returns null, fold returns initial without calling operation,
 * minusKey returns this, and plus returns the other context as is. Use the shared INSTANCE, since
 * the constructor is private.
 */
public final class EmptyCoroutineContext implements CoroutineContext, Serializable {
    public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();

    private EmptyCoroutineContext() {}

    @Override
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        // The key is unused but still checked, so a null key throws instead of returning null.
        Intrinsics.checkNotNullParameter(key, "key");
        return null;
    }

    @Override
    public <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        // operation is never called, but a null one still throws.
        Intrinsics.checkNotNullParameter(operation, "operation");
        return initial;
    }

    @Override
    public int hashCode() {
        // The hash is a constant 0. equals is Object's identity check, so equality depends on
        // INSTANCE being the one instance the code builds.
        return 0;
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return this;
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Example: EMPTY.plus(X) returns X itself, not a copy or a wrapper.
        return context;
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }
}
