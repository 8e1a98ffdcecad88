package app.backup;

/**
 * Outcome of a BackupSequence run. BackupSequence delivers every call by posting it to its
 * MainThreadHandler.
 */
public interface BackupListener {
    void onInitialized();

    void onSuccess();

    void onFailure(BackupError error);

    void onCancelled();
}
