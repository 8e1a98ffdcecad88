/*
 * Static entry points that turn an item event into a restore with no UI. Every public method
 * forwards its arguments unchanged to retrieve, which starts RetrieveSequence and returns at once.
 * The results arrive later through the listener, posted on the main thread.
 */
package itemsync;

import android.content.Context;

import account.SettingsRepository;
import app.retrieve.DefaultRetrieveUi;
import app.retrieve.RetrieveListener;
import app.retrieve.RetrieveParams;
import app.retrieve.RetrieveSequence;
import core.MainThreadHandler;
import files.FileSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the restore the Application's ItemCallback hands over: RetrieveSequence with the app's
 * settings and no UI. The five events run the same restore; the listener gets the stored account
 * name and the retrieved files on the main thread, and the caller stores them.
 */
public final class ItemSyncHandler {

    private ItemSyncHandler() {
    }

    /**
     * All five events differ only in name; the event kind never reaches the sequence.
     */
    public static void create(Context context, boolean dataRequired, List<FileSpec> files, RetrieveListener listener) {
        retrieve(context, dataRequired, files, listener);
    }

    public static void update(Context context, boolean dataRequired, List<FileSpec> files, RetrieveListener listener) {
        retrieve(context, dataRequired, files, listener);
    }

    public static void remove(Context context, boolean dataRequired, List<FileSpec> files, RetrieveListener listener) {
        retrieve(context, dataRequired, files, listener);
    }

    public static void move(Context context, boolean dataRequired, List<FileSpec> files, RetrieveListener listener) {
        retrieve(context, dataRequired, files, listener);
    }

    /**
     * sync behaves the same as create: the same copy of the list, the same fresh UI and
     * parameters.
     */
    public static void sync(Context context, boolean dataRequired, List<FileSpec> files, RetrieveListener listener) {
        retrieve(context, dataRequired, files, listener);
    }

    /**
     * dataRequired also reads the stored account name. The sequence consumes its list, so it
     * gets a copy. It has no clock to reset: after a sign-in the StateMachine resets its own.
     */
    private static void retrieve(Context context, boolean dataRequired, List<FileSpec> files, RetrieveListener listener) {
        // A null files list throws NullPointerException while being copied, before any sequence
        // starts. Each call builds a fresh DefaultRetrieveUi, MainThreadHandler and default
        // RetrieveParams, so no state carries over between events apart from the
        // SettingsRepository instance for the context. Changes the caller makes to its list after
        // the call do not reach the sequence.
        RetrieveSequence.start(SettingsRepository.getInstance(context), dataRequired, new ArrayList<>(files),
                new DefaultRetrieveUi(), new MainThreadHandler(), new RetrieveParams(), null, listener);
    }
}
