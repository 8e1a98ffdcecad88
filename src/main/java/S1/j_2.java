package S1;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

/**
 * Holds no elements: b always returns null, g returns initial without calling operation, p returns
 * this, and r returns the other context as is. Use the shared d, since the constructor is private.
 */
public final class j_2 implements i_2, Serializable {
    public static final j_2 d = new j_2();

    private j_2() {}

    @Override
    public <E extends i_2.b_2> E b(i_2.c_2<E> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return null;
    }

    @Override
    public <R> R g(R initial, Function2<? super R, ? super i_2.b_2, ? extends R> operation) {
        Intrinsics.checkNotNullParameter(operation, "operation");
        return initial;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public i_2 p(i_2.c_2<?> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return this;
    }

    @Override
    public i_2 r(i_2 context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return context;
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }
}
