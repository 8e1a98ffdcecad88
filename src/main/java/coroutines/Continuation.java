/*
 * The resume point of a coroutine: the context it runs in, plus the call that resumes it with a
 * result.
 */
package coroutines;

import kotlin.coroutines.CoroutineContext;

/**
 * resumeWith takes a Result: the value itself, or a failure made by ResultKt.createFailure.
 */
public interface Continuation<T> {
    CoroutineContext getContext();

    void resumeWith(Object result);
}
