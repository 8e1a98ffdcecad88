package signout;

/**
 * Completes every step and error at once, so the sign-out sequence never waits on this listener.
 */
public class EmptySignoutListener implements SignoutListener {
    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void notifyStep(Completion onSuccess) {
        onSuccess.complete();
    }

    @Override
    public void notifyError(ErrorInfo errorInfo, Completion onError) {
        onError.complete();
    }
}
