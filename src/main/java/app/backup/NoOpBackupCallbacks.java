/*
 * Implements BackupCallbacks with no user interface: the progress calls do nothing, the providers
 * return default objects, and showSuccess and showError run the given callback at once.
 */
package app.backup;

import bda.BdaProvider;
import bda.DefaultBdaProvider;
import mdcim.DefaultInitializationParams;
import mdcim.DefaultInitializationStep;
import mdcim.InitializationParams;
import mdcim.InitializationStep;

public class NoOpBackupCallbacks implements BackupCallbacks {

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {}

    /**
     * Returns a new provider on each call; BackupSequence asks for one in startInitialization.
     */
    @Override
    public BdaProvider getBdaProvider() {
        return new DefaultBdaProvider();
    }

    @Override
    public InitializationStep getInitializationStep() {
        return new DefaultInitializationStep();
    }

    @Override
    public InitializationParams getInitializationParams() {
        return new DefaultInitializationParams();
    }

    /**
     * Runs inside showSuccess, so BackupSequence's notifySuccess is called before showSuccess
     * returns.
     */
    @Override
    public void showSuccess(Callback callback) {
        callback.onComplete();
    }

    /**
     * The error is neither shown nor kept; only the callback runs.
     */
    @Override
    public void showError(BackupError error, Callback callback) {
        callback.onComplete();
    }
}
