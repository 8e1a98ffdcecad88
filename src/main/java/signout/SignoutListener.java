/*
 * UI hooks for sign-out; the sequence continues only once the listener calls the given Completion.
 */
package signout;

public interface SignoutListener {
    void hideProgress();

    void showProgress();

    void notifyStep(Completion onSuccess);

    void notifyError(ErrorInfo errorInfo, Completion onFailure);

    interface Completion {
        void complete();
    }
}
