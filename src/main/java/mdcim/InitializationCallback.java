/*
 * Receives how an initialization run ended: success, failure with its error, or cancellation.
 */
package mdcim;

/**
 * Outcome of InitializationRunner.run, called on the handler given to run.
 */
public interface InitializationCallback {
    void onSuccess();

    void onFailure(InitializationError error);

    void onCancelled();
}
