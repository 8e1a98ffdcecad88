package syncresult;

import signout.ErrorCallback;
import signout.SignoutSequence;

/**
 * Runs the sign-out that the sign-in controller asks for through SyncHandler.handleResult.
 */
public class SyncResultHandler {
    public static void handleResult(SignoutSequence.SignoutMode mode, ErrorCallback callback) {
        // [account] joins this to SignoutSequence.start.
    }
}
