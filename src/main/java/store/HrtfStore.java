/*
 * ItemStore wraps this interface, turning its entries into StoreItems and its listener events into
 * its own.
 */
package store;

import storage.Storage;

import java.util.List;

/**
 * Keeps the HRTF files and tells its listeners when they are stored or cleared. It is the Storage
 * the sign-in controller keeps in sync (HrtfManager.getHrtfStore()).
 */
public interface HrtfStore extends Storage {

    void addListener(Listener listener);

    void removeListener(Listener listener);

    List<HrtfEntry> loadHrtfList();

    /**
     * @return false when the files could not be written
     */
    boolean storeHrtfList(List<HrtfEntry> hrtfEntries);

    void reset();

    boolean deleteHrtfFiles();

    /**
     * Listeners hear about changes to the stored files as a whole; neither callback says which
     * file changed.
     */
    interface Listener {
        void onHrtfUpdated();

        void onHrtfCleared();
    }
}
