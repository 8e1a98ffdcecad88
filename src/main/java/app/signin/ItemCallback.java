package app.signin;

import java.util.List;

import files.FileSpec;
import app.retrieve.RetrieveListener;

/**
 * Each event passes a success flag, the affected file specs and the listener to continue with,
 * whether or not it succeeded.
 */
public interface ItemCallback  {
    void onCreated(boolean success, List<FileSpec> list, RetrieveListener callback);

    void onUpdated(boolean success, List<FileSpec> list, RetrieveListener callback);

    void onRemoved(boolean success, List<FileSpec> list, RetrieveListener callback);

    void onMoved(boolean success, List<FileSpec> list, RetrieveListener callback);

    void onSynced(boolean success, List<FileSpec> list, RetrieveListener callback);
}
