package S1;

import kotlin.coroutines.CoroutineContext;

/**
 * o takes a Result: the value itself, or a failure made by ResultKt.createFailure.
 */
public interface e_2<T> {
    CoroutineContext d();

    void o(Object result);
}
