package signout;

/**
 * Final sign-out outcome: onSuccess(), or onError() with the failed step's details.
 */
public interface ErrorCallback {

    void onSuccess();

    void onError(ErrorInfo info);

}
