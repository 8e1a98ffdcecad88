/*
 * Callbacks for one backup run: initialization, success, failure with a BackupError, and
 * cancellation.
 */
package backup;

import app.backup.BackupError;
import app.backup.BackupListener;

/**
 * Hears how one backup run ends (BackupSequence's listener); FileCallback hands it on with the
 * files to back up.
 */
public interface BackupCallback extends BackupListener {
    void onInitialized();

    void onSuccess();

    void onFailure(BackupError error);

    void onCancelled();
}
