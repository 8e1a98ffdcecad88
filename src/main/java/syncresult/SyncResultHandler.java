/*
 * Starts the sign-out sequence with the app's settings repository, a listener that ignores
 * progress, and a handler that delivers the outcome on the main thread.
 */
package syncresult;

import account.SettingsRepository;
import app.BaseApplication;
import core.MainThreadHandler;
import signout.EmptySignoutListener;
import signout.ErrorCallback;
import signout.SignoutSequence;

/**
 * Runs the sign-out that the sign-in controller asks for through SyncHandler.signOut: the
 * app's settings, no UI, the outcome on the main thread.
 */
public class SyncResultHandler {
    public static void signOut(SignoutSequence.SignoutMode mode, ErrorCallback callback) {
        // Each call builds a fresh listener and handler; mode and callback pass through unchanged.
        SignoutSequence.start(SettingsRepository.getInstance(BaseApplication.getInstance()),
                new EmptySignoutListener(), new MainThreadHandler(), mode, callback);
    }
}
