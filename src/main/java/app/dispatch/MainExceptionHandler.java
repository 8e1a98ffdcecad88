/*
 * Coroutine context element, registered under the ExceptionHandler key, that receives exceptions
 * and drops them without logging or rethrowing.
 */
package app.dispatch;

import coroutines.AbstractCoroutineContextElement;

import kotlin.coroutines.CoroutineContext;

import app.coroutines.ExceptionHandler;

public final class MainExceptionHandler extends AbstractCoroutineContextElement implements ExceptionHandler {

    private volatile Object _preHandler = this;

    public MainExceptionHandler() {
        // Registering under ExceptionHandler.KEY lets a context lookup by that key find this
        // element.
        super(ExceptionHandler.KEY);
    }

    @Override
    public void handleException(CoroutineContext context, Throwable th) {
        // Intentionally empty.
    }
}
