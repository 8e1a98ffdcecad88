package auth;

/**
 * Sign-in and sign-out lifecycle hooks; each outcome carries an AuthResult.
 */
public interface AccountListener {
    void onStart();

    void onFinish();

    void onSignedIn(AuthResult result);

    void onSignedOut(AuthResult result);

    void onFailed(AuthResult result);
}
