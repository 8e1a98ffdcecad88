/*
 * Listener with no UI: progress calls do nothing and both notify methods complete at once, so
 * SignoutSequence moves straight on to its outcome.
 */
package signout;

public class EmptySignoutListener implements SignoutListener {
    @Override
    public void hideProgress() {
    }

    @Override
    public void showProgress() {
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
