/*
 * Implemented by the screen that hosts a backup. It brackets the work with showProgress and
 * hideProgress and supplies the BdaProvider and the initialization step and parameters. It ends
 * with showSuccess or showError, and the screen calls the Callback they carry when it is done.
 */
package app.backup;

import bda.BdaProvider;
import mdcim.InitializationParams;
import mdcim.InitializationStep;

/**
 * The UI side of a BackupSequence run: progress, the providers for the two initializations, and
 * the success and error dialogs. The sequence goes on only when a dialog's callback completes.
 */
public interface BackupCallbacks {

    interface Callback {
        void onComplete();
    }

    void showProgress();

    void hideProgress();

    BdaProvider getBdaProvider();

    InitializationStep getInitializationStep();

    InitializationParams getInitializationParams();

    void showSuccess(Callback callback);

    void showError(BackupError error, Callback callback);
}
