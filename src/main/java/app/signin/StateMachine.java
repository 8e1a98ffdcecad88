package app.signin;

import java.util.ArrayList;
import java.util.List;

import auth.IdentityProvider;
import signout.SignoutSequence;
import storage.Storage;

/**
 * Holds the sync state for SignInController and runs its actions through the callbacks the
 * Application hands it. Signed-in and the user's provider come from the SyncHandler.
 */
class StateMachine {
    private final FileCallback fileCallback;
    private final ItemCallback itemCallback;
    private final SyncHandler syncHandler;
    private final Storage storage;
    private final SyncTimestamp timestamp;

    private final List<InitListener> initListeners = new ArrayList<>();
    private SignInController.StateListener transitionListener;
    private SyncState state = SyncState.UNKNOWN;
    private boolean busy;

    private StateMachine(FileCallback fileCallback, ItemCallback itemCallback, SyncHandler syncHandler,
                         Storage storage, SyncTimestamp timestamp) {
        this.fileCallback = fileCallback;
        this.itemCallback = itemCallback;
        this.syncHandler = syncHandler;
        this.storage = storage;
        this.timestamp = timestamp;
    }

    static StateMachine create(FileCallback fileCallback, ItemCallback itemCallback, SyncHandler syncHandler,
                               Storage storage, SyncTimestamp timestamp) {
        return new StateMachine(fileCallback, itemCallback, syncHandler, storage, timestamp);
    }

    void addInitListener(InitListener listener) {
        initListeners.add(listener);
    }

    void setTransitionListener(SignInController.StateListener listener) {
        transitionListener = listener;
    }

    void setBusy(boolean busy) {
        this.busy = busy;
    }

    SyncState getState() {
        return state;
    }

    /**
     * A change of state is a transition and goes to the transition listener.
     */
    void setState(SyncState state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        if (transitionListener != null) {
            transitionListener.a(state);
        }
    }

    IdentityProvider getUser() {
        return syncHandler.getSyncStatus();
    }

    boolean isSignedIn() {
        return syncHandler.isEnabled();
    }

    // The four actions below are placeholders that [sign-in] completes: they do not call back yet.

    void runAction(UiMode mode, ResultCallback callback) {
    }

    void initialize(UiMode mode, ResultCallback callback) {
    }

    void checkFailure(UiMode mode, ResultCallback callback) {
    }

    void reauthenticate(SignoutSequence.SignoutMode mode, ResultCallback callback) {
    }

    interface InitListener {
        void a();
    }

    /**
     * a: the action is done; b: it has started; c: it was cancelled; d: it failed, with the
     * transition it failed in.
     */
    interface ResultCallback {
        void a();

        void b();

        void c();

        void d(Transition transition);
    }

    enum Transition {
        DATA_TRANSITION
    }
}
