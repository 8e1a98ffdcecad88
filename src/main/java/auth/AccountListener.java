package auth;

/**
 * The outcome of a sign-in; each failure carries an AuthResult.
 */
public interface AccountListener {
    void onSuccess();

    void onCancelled();

    void onTokenRetrievalFailed(AuthResult result);

    void onUrlRetrievalFailed(AuthResult result);

    void onFailed(AuthResult result);
}
