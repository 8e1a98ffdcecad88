package filesync;

import android.content.Context;

import account.SettingsRepository;
import app.backup.BackupSequence;
import app.backup.NoOpBackupCallbacks;
import auth2.Clock;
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

    public static void upload(Context context, String path, List<RetrievedFile> files, BackupCallback callback) {
        backup(context, path, files, callback, null);
    }

    public static void download(Context context, String path, List<RetrievedFile> files, BackupCallback callback) {
        backup(context, path, files, callback, null);
    }

    public static void delete(Context context, String path, List<RetrievedFile> files, BackupCallback callback) {
        backup(context, path, files, callback, null);
    }

    /**
     * path is the account name stored with the backup (null backs up the files alone). The
     * sequence consumes its list, so it gets a copy. A non-null clock is reset when the run
     * succeeds or fails (PostSignInHandler, for the backup that follows a sign-in).
     */
    public static void backup(Context context, String path, List<RetrievedFile> files, BackupCallback callback, Clock clock) {
        BackupSequence.start(SettingsRepository.getInstance(context), path, new ArrayList<>(files),
                new NoOpBackupCallbacks(), new MainThreadHandler(), clock, callback);
    }
}
