package app.dispatch;

import app.coroutines.DelaySupport;
import app.coroutines.MainDispatcher;

import runtime.ConstructorMarker;

public abstract class HandlerDispatcher extends MainDispatcher implements DelaySupport {

    private HandlerDispatcher() {
    }

    /**
     * The marker argument is ignored. It only gives subclasses a public constructor.
     */
    public HandlerDispatcher(ConstructorMarker marker) {
        this();
    }
}
