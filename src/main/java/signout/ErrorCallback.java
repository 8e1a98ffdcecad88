package signout;

/**
 * Final sign-out outcome: onStart() on success, onError() with the failed step's details.
 */
public interface ErrorCallback {

    void onStart();

    void onError(ErrorInfo info);

}
