/*
 * Static entry points that turn a file event into a backup with no UI. Every public method
 * forwards its arguments unchanged to backup, which starts BackupSequence and returns at once. The
 * outcome arrives later through the callback, posted to the main thread.
 */
package filesync;

import android.content.Context;

import account.SettingsRepository;
import app.backup.BackupSequence;
import app.backup.NoOpBackupCallbacks;
import backup.BackupCallback;
import core.MainThreadHandler;
import files.RetrievedFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the backup the Application's FileCallback hands over: BackupSequence with the app's
 * settings and no UI. The three events run the same backup; the callback hears its outcome on the
 * main thread.
 */
public final class FileSyncHandler {

    private FileSyncHandler() {
    }

    /**
     * upload, download and delete differ only in name: the event kind is not passed on.
     */
    public static void upload(Context context, String path, List<RetrievedFile> files, BackupCallback callback) {
        backup(context, path, files, callback);
    }

    public static void download(Context context, String path, List<RetrievedFile> files, BackupCallback callback) {
        backup(context, path, files, callback);
    }

    public static void delete(Context context, String path, List<RetrievedFile> files, BackupCallback callback) {
        backup(context, path, files, callback);
    }

    /**
     * path is the account name stored with the backup (null backs up the files alone). The
     * sequence consumes its list, so it gets a copy. It has no clock to reset: after a sign-in
     * the StateMachine resets its own.
     */
    private static void backup(Context context, String path, List<RetrievedFile> files, BackupCallback callback) {
        // A null files list throws NullPointerException while being copied, before any sequence
        // starts. Each call builds its own NoOpBackupCallbacks and MainThreadHandler, so no two
        // events share them; they share only the SettingsRepository instance for the context.
        BackupSequence.start(SettingsRepository.getInstance(context), path, new ArrayList<>(files),
                new NoOpBackupCallbacks(), new MainThreadHandler(), null, callback);
    }
}
