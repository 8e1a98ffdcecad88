package S1;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Stores the key given at construction and returns it from getKey. b, g, p and r delegate to the
 * default helpers in i_2.b_2.a_2.
 */
public abstract class a_2 implements i_2.b_2 {
    private final i_2.c_2<?> d;

    public a_2(i_2.c_2<?> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        d = key;
    }

    @Override
    public <E extends i_2.b_2> E b(i_2.c_2<E> key) {
        return i_2.b_2.a_2.b(this, key);
    }

    @Override
    public <R> R g(R initial, Function2<? super R, ? super i_2.b_2, ? extends R> operation) {
        return i_2.b_2.a_2.a(this, initial, operation);
    }

    @Override
    public i_2.c_2<?> getKey() {
        return d;
    }

    @Override
    public i_2 p(i_2.c_2<?> key) {
        return i_2.b_2.a_2.c(this, key);
    }

    @Override
    public i_2 r(i_2 context) {
        return i_2.b_2.a_2.d(this, context);
    }
}
