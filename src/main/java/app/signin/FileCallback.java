/*
 * Callbacks for uploaded, downloaded and deleted events. Each one passes an id, the retrieved
 * files and a BackupCallback.
 */
package app.signin;

import java.util.List;

import files.RetrievedFile;
import backup.BackupCallback;

public interface FileCallback  {
    void onUploaded(String id, List<RetrievedFile> list, BackupCallback callback);

    void onDownloaded(String id, List<RetrievedFile> list, BackupCallback callback);

    void onDeleted(String id, List<RetrievedFile> list, BackupCallback callback);
}
