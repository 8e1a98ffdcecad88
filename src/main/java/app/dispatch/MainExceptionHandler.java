package app.dispatch;

import coroutines.context.ContextElementBase;

import coroutines.context.ExecutionContext;

import app.coroutines.ExceptionHandler;

public final class MainExceptionHandler extends ContextElementBase implements ExceptionHandler {

    private volatile Object _preHandler = this;

    public MainExceptionHandler() {
        super(ExceptionHandler.KEY);
    }

    /**
     * Every exception handed here is dropped. Nothing is logged, rethrown or passed on.
     */
    @Override
    public void handleException(ExecutionContext context, Throwable th) {
        // Intentionally empty.
    }
}
