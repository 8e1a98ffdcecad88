package app.signin;

import auth.IdentityProvider;
import signout.ErrorCallback;
import signout.SignoutSequence;

/**
 * Per-service sync hooks; handleResult gets the sign-out mode and an error callback.
 */
public interface SyncHandler {
    void reportError(String serviceSyncId);

    void handleResult(SignoutSequence.SignoutMode syncMode,
                      ErrorCallback errorCallback);

    boolean isEnabled();

    IdentityProvider getSyncStatus();
}
