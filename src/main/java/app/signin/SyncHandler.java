package app.signin;

import auth.IdentityProvider;
import signout.ErrorCallback;
import signout.SignoutSequence;

/**
 * Per-service sync hooks; signOut gets the sign-out mode and an error callback.
 */
public interface SyncHandler {
    void setProvider(String provider);

    void signOut(SignoutSequence.SignoutMode syncMode,
                 ErrorCallback errorCallback);

    boolean isSignedIn();

    IdentityProvider getProvider();
}
