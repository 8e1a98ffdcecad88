package sync;

import app.signin.BackupListener;
import signout.SignoutSequence;

/**
 * The sign-in controller's view, without UI: every step that waits on the view goes on at once,
 * and the rest show nothing.
 */
public class SyncSource implements BackupListener {
    @Override
    public void onStart() {
    }

    @Override
    public void onStateChanged(SignoutSequence.SignoutMode mode, Failed listener) {
        listener.call();
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDone(SignoutSequence.SignoutMode mode, Done listener) {
        listener.run();
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onItem(SignoutSequence.SignoutMode mode) {
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onProgress(SignoutSequence.SignoutMode mode, Progress listener) {
        listener.start();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(Empty empty) {
    }
}
