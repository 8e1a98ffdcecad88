/*
 * Coordinates sign-in, first-time sync setup and sign-out for a single shared controller. Each
 * action runs on the Executor through the StateMachine, and its outcome is passed to SignInView
 * and to the caller's callback. The signingIn flag and the captured state make currentState and
 * listener notifications report a frozen SyncState while a sign-in is running. initialize() must
 * be called before StateMachine transitions and init failures reach this class. Listeners receive
 * every state through adjustState.
 */
package app.signin;

import auth.AuthConfig;
import auth.IdentityProvider;
import java.util.HashSet;
import signout.SignoutSequence;
import storage.Storage;

public class SignInController {
    /**
     * Created once by getInstance and kept for the life of the process.
     */
    private static SignInController instance;
    /**
     * Set in startSignIn and cleared by each of its four outcomes; while it is true, adjustState
     * ignores the live machine state.
     */
    private boolean signingIn;

    /**
     * Built in the constructor from the callbacks, storage and timestamp; every flow in this class
     * goes through it.
     */
    StateMachine stateMachine;
    final Executor executor;
    final SignInView view;
    /**
     * Guarded by its own monitor; notifyListeners copies it under that lock before calling out.
     */
    final HashSet<StateListener> listeners = new HashSet<>();

    private final AuthConfig session;

    private final SyncSwitch syncSwitch;
    // State captured when a sign-in starts; reported to callers while signing in.
    private SyncState state = SyncState.UNKNOWN;

    SignInController(AuthConfig session, FileCallback fileCallback, ItemCallback itemCallback, SyncHandler syncHandler,
                    Storage storage, SyncTimestamp timestamp, SyncSwitch syncSwitch, Executor executor, SignInView view) {
        this.stateMachine = StateMachine.create(fileCallback, itemCallback, syncHandler, storage, timestamp);
        this.session = session;
        this.syncSwitch = syncSwitch;
        this.executor = executor;
        this.view = view;
    }

    /**
     * Does not run a sign-in flow itself; it only turns the sync switch on through
     * requestSignIn(true).
     */
    final void signIn() {
        requestSignIn(true);
    }

    /**
     * Cancel paths use this to turn the sync switch back on when the machine reports the user
     * signed out.
     */
    final void ensureSignedIn() {
        if (!isLoggedIn()) {
            signIn();
        }
    }

    final void resetView() {
        view.onStop();
    }

    private void showError() {
        view.onCancel();
    }

    /**
     * The state is captured before signingIn is set, because currentState would otherwise return
     * the previously captured value instead of the machine's state. If a sign-in is already
     * running, the old captured value is kept.
     */
    private void startSignIn(AuthConfig.LoginType loginType, CompletionCallback completion) {
        this.state = currentState();
        this.signingIn = true;
        session.setLoginType(loginType);
        runWithUi(UiMode.WITH_UI_AND_DISMISS_SIGN_IN_UI_AT_THE_END, new UiCallback() {
            @Override
            public void onStarted() {
                SignInController.this.state = currentState();
                SignInController.this.view.onResume();
            }

            @Override
            public void onDone() {
                // Each outcome clears the flag before notifying the view and caller, so they
                // already see live states.
                SignInController.this.signingIn = false;
                SignInController.this.view.onFinish();
                completion.onSuccess();
            }

            @Override
            public void onCancelled() {
                SignInController.this.signingIn = false;
                SignInController.this.view.onFinish();
                completion.onCancelled();
            }

            @Override
            public void onFailed(boolean dataTransition) {
                SignInController.this.signingIn = false;
                SignInController.this.view.onFinish();
                // The error view is shown only when the failure came from a data transition.
                // Rejections and other failures go straight to the caller.
                if (dataTransition) showError();
                completion.onFailure();
            }
        });
    }

    /**
     * The three finishAndNotify methods share one order: close the view, clear the busy flag set
     * by startInitialization, publish the machine's state, then report to the flow.
     */
    final void finishAndNotifyCancelled(FlowCallback flow) {
        view.onFinish();
        stateMachine.setBusy(false);
        notifyListeners(stateMachine.getState());
        flow.onCancelled();
    }

    final void finishAndNotifyError(FlowCallback flow) {
        view.onFinish();
        stateMachine.setBusy(false);
        notifyListeners(stateMachine.getState());
        flow.onError();
    }

    /**
     * With immediate set, this only shows an error view and returns, so the callback is never
     * invoked on that path.
     */
    private void handleSignInRequest(boolean immediate, boolean initialize, SignInCallback callback) {
        if (immediate) {
            view.onError(new SignInView.Empty() {
            });
            return;
        }
        // The flow results are remapped onto the callback's cancel, error and success.
        startInitialization(initialize, new FlowCallback() {
            @Override
            public void onCancelled() {
                callback.onSignInCancelled();
            }

            @Override
            public void onError() {
                callback.onSignInError();
            }

            @Override
            public void onSuccess() {
                callback.onSignInSucceeded();
            }
        });
    }

    final void finishAndNotifySuccess(FlowCallback flow) {
        view.onFinish();
        stateMachine.setBusy(false);
        notifyListeners(stateMachine.getState());
        flow.onSuccess();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. Arguments passed after
     * the first call are ignored.
     */
    public static synchronized SignInController getInstance(AuthConfig session, FileCallback fileCallback, ItemCallback itemCallback, SyncHandler syncHandler,
                                                           Storage storage, SyncTimestamp timestamp, SyncSwitch syncSwitch, Executor executor, SignInView view) {
        if (instance == null) {
            instance = new SignInController(session, fileCallback, itemCallback, syncHandler, storage, timestamp,
                    syncSwitch, executor, view);
        }
        return instance;
    }

    /**
     * Example: when no sign-in is running, NOT_FIRST_RESTORED is reported as NOT_RESTORED and
     * other states pass through. During a sign-in, any state is replaced by the value captured in
     * startSignIn.
     */
    private SyncState adjustState(SyncState state) {
        if (signingIn) {
            return this.state;
        }

        if (state == SyncState.NOT_FIRST_RESTORED) {
            return SyncState.NOT_RESTORED;
        }

        return state;
    }

    /**
     * Until this runs, StateMachine transitions do not reach StateListeners and init failures are
     * not handled. It ends with one immediate failure check.
     */
    public void initialize() {
        stateMachine.addInitListener(new StateMachine.InitListener() {
            @Override
            public void onInitFailed() {
                SignInController.this.onInitFailed();
            }
        });

        stateMachine.setTransitionListener(this::notifyListeners);

        checkInitFailure();
    }

    /**
     * Only setEnabled changes anything; the result of the isEnabled call is not used.
     */
    public void requestSignIn(boolean enabled) {
        syncSwitch.isEnabled();
        syncSwitch.setEnabled(enabled);
    }

    public void signOut(SignoutSequence.SignoutMode mode, ActionCallback action) {
        // The view decides whether to proceed. start() runs the sign-out, and finish() reports it
        // as cancelled without touching the machine.
        view.onProgress(mode, new SignInView.Progress() {
            @Override
            public void start() {
                view.onItem(mode);
                executor.run(new Runner() {
                    @Override
                    public void run() {
                        stateMachine.signOut(mode, new StateMachine.ResultCallback() {
                            @Override
                            public void onCancelled() {
                                SignInController.this.view.onFinish();
                                // After a cancelled sign-out, the sync switch is turned back on if
                                // the machine reports the user signed out.
                                SignInController.this.ensureSignedIn();
                                action.onCancel();
                            }

                            @Override
                            public void onStarted() {
                            }

                            @Override
                            public void onFailed(StateMachine.Transition transition) {
                                SignInController.this.view.onFinish();
                                // For a data-transition failure, action.onFailure is deferred
                                // until the view runs the supplied callback. Other failures report
                                // it at once.
                                if (transition == StateMachine.Transition.DATA_TRANSITION) {
                                    view.onDone(mode, () -> action.onFailure());
                                } else {
                                    action.onFailure();
                                }
                            }

                            @Override
                            public void onDone() {
                                // Success turns the sync switch on, closes the view, then lets the
                                // view run action.onSuccess.
                                SignInController.this.signIn();
                                SignInController.this.view.onFinish();
                                view.onStateChanged(mode, () -> action.onSuccess());
                            }
                        });
                    }

                    // When the executor refuses the task, the view is finished and stopped and the
                    // caller gets a failure.
                    @Override
                    public void onRejected() {
                        SignInController.this.view.onFinish();
                        SignInController.this.resetView();
                        action.onFailure();
                    }
                });
            }

            @Override
            public void finish() {
                action.onCancel();
            }
        });
    }

    public void authenticate(AuthConfig.LoginType loginType, CompletionCallback completion) {
        startSignIn(loginType, completion);
    }

    /**
     * Behaves exactly like authenticate.
     */
    public void selectCategory(AuthConfig.LoginType loginType, CompletionCallback completion) {
        authenticate(loginType, completion);
    }

    /**
     * Adapts StateMachine results to a UiCallback and runs the action on the executor. A rejected
     * task becomes onFailed(false), so no data-transition error view follows.
     */
    void runWithUi(UiMode mode, UiCallback ui) {
        // Login state before the action runs decides whether to re-check it on cancel.
        boolean wasLoggedIn = isLoggedIn();
        executor.run(new Runner() {
            @Override
            public void onRejected() {
                SignInController.this.resetView();
                ui.onFailed(false);
            }

            @Override
            public void run() {
                stateMachine.runAction(mode, new StateMachine.ResultCallback() {
                    @Override
                    public void onStarted() {
                        ui.onStarted();
                    }

                    @Override
                    public void onDone() {
                        ui.onDone();
                    }

                    @Override
                    public void onCancelled() {
                        if (wasLoggedIn) SignInController.this.ensureSignedIn();
                        ui.onCancelled();
                    }

                    @Override
                    public void onFailed(StateMachine.Transition transition) {
                        ui.onFailed(transition == StateMachine.Transition.DATA_TRANSITION);
                    }
                });
            }
        });
    }

    public void requestAuth(boolean immediate, boolean initialize, SignInCallback callback) {
        handleSignInRequest(immediate, initialize, callback);
    }

    /**
     * Marks the machine SYNCHRONIZING and busy before anything runs. Each outcome of both stages,
     * including executor rejection through runWithUi, ends in a finishAndNotify call that clears
     * busy.
     */
    void startInitialization(boolean initialize, FlowCallback flow) {
        stateMachine.setState(SyncState.SYNCHRONIZING);
        stateMachine.setBusy(true);
        runWithUi(UiMode.WITH_UI_ONLY_FOR_INITIALIZATION, new UiCallback() {
            @Override
            public void onStarted() {
                // The start view appears only when the caller asked for initialization.
                if (initialize) {
                    SignInController.this.view.onStart();
                }
            }

            @Override
            public void onDone() {
                // The second stage runs only after the first UI action finishes successfully, with
                // the same UI mode.
                stateMachine.initialize(UiMode.WITH_UI_ONLY_FOR_INITIALIZATION, new StateMachine.ResultCallback() {
                    @Override
                    public void onCancelled() {
                        SignInController.this.finishAndNotifyCancelled(flow);
                        // The flow is told of the cancel before the sync switch is re-checked.
                        SignInController.this.ensureSignedIn();
                    }

                    @Override
                    public void onStarted() {
                    }

                    @Override
                    public void onFailed(StateMachine.Transition transition) {
                        SignInController.this.finishAndNotifyError(flow);
                        if (transition == StateMachine.Transition.DATA_TRANSITION) {
                            // The retry prompt follows the error report, for data-transition
                            // failures only.
                            view.onRetry();
                        }
                    }

                    @Override
                    public void onDone() {
                        SignInController.this.finishAndNotifySuccess(flow);
                    }
                });
            }

            @Override
            public void onCancelled() {
                SignInController.this.finishAndNotifyCancelled(flow);
            }

            @Override
            public void onFailed(boolean dataTransition) {
                SignInController.this.finishAndNotifyError(flow);
                if (dataTransition) {
                    view.onRetry();
                }
            }
        });
    }

    /**
     * The machine's state passed through adjustState, so it can differ from
     * stateMachine.getState().
     */
    public SyncState currentState() {
        return adjustState(stateMachine.getState());
    }

    public IdentityProvider getUser() {
        return stateMachine.getUser();
    }

    public boolean isLoggedIn() {
        return stateMachine.isSignedIn();
    }

    // Signed in is the one value the introduction reads as set up, and the menu as its state.
    public boolean isSetupCompleted() {
        return isLoggedIn();
    }

    public boolean getIntroductionState() {
        return isLoggedIn();
    }

    // A region change under PIPL signs the user out, so it needs confirming only when signed in.
    public boolean isPiplRequired() {
        return isLoggedIn();
    }

    /**
     * Copying under the lock lets listeners change the set during callbacks without holding the
     * lock while they run.
     */
    void notifyListeners(SyncState state) {
        HashSet<StateListener> toNotify;
        synchronized (listeners) {
            toNotify = new HashSet<>(listeners);
        }

        for (StateListener listener : toNotify) {
            // adjustState is applied per listener, so a listener called during a sign-in receives
            // the captured state.
            listener.onStateChanged(adjustState(state));
        }
    }

    void checkInitFailure() {
        // This does nothing unless the user is logged in and the sync switch is enabled.
        if (!isLoggedIn() || !syncSwitch.isEnabled()) return;
        // Of the four outcomes, only cancellation leads to any action.
        stateMachine.checkFailure(UiMode.WITH_UI_ONLY_IF_INITIALIZATION_FAILED, new StateMachine.ResultCallback() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onDone() {
            }

            @Override
            public void onCancelled() {
                SignInController.this.ensureSignedIn();
            }

            @Override
            public void onFailed(StateMachine.Transition transition) {
            }
        });
    }

    /**
     * Reached through the init listener registered in initialize.
     */
    void onInitFailed() {
        checkInitFailure();
        // The sync switch is reset only when it is not running.
        if (!syncSwitch.isRunning()) {
            syncSwitch.reset();
        }
    }

    /**
     * Receives the result of requestAuth, except when immediate is set.
     */
    public interface SignInCallback {
        void onSignInError();

        void onSignInSucceeded();

        void onSignInCancelled();
    }

    /**
     * Receives the outcome of authenticate or selectCategory.
     */
    public interface CompletionCallback {
        void onSuccess();

        void onCancelled();

        void onFailure();
    }

    /**
     * The internal form of a StateMachine result; onFailed carries whether the failure was a data
     * transition.
     */
    interface UiCallback {
        void onStarted();

        void onDone();

        void onCancelled();

        void onFailed(boolean dataTransition);
    }

    /**
     * Receives states already passed through adjustState.
     */
    public interface StateListener {
        void onStateChanged(SyncState state);
    }

    /**
     * Receives the result of startInitialization through the finishAndNotify methods.
     */
    interface FlowCallback {
        void onCancelled();

        void onError();

        void onSuccess();
    }

    /**
     * Receives the outcome of signOut, including cancellation from the view's finish().
     */
    public interface ActionCallback {
        void onSuccess();

        void onCancel();

        void onFailure();
    }
}
