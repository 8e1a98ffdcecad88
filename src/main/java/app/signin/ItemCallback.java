package app.signin;

import java.util.List;

import files.FileSpec;
import app.retrieve.RetrieveListener;

/**
 * Each event passes whether the stored account name is wanted too, the affected file specs and
 * the listener to continue with.
 */
public interface ItemCallback  {
    void onCreated(boolean dataRequired, List<FileSpec> list, RetrieveListener callback);

    void onUpdated(boolean dataRequired, List<FileSpec> list, RetrieveListener callback);

    void onRemoved(boolean dataRequired, List<FileSpec> list, RetrieveListener callback);

    void onMoved(boolean dataRequired, List<FileSpec> list, RetrieveListener callback);

    void onSynced(boolean dataRequired, List<FileSpec> list, RetrieveListener callback);
}
