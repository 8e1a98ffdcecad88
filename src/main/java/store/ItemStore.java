/*
 * Wraps an HrtfStore without copying its files: getItems reads the store on each call, while
 * mergeItems only stages entries for a later save. Each caller listener is adapted one to one, and
 * the map lets removal find the same wrapper. A save before any mergeItems passes an empty list to
 * storeHrtfList.
 */
package store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The HRTF files as the items the sign-in controller keeps in sync: each HrtfEntry is an item
 * keyed by its file name. Merged items are written by save().
 */
public class ItemStore {
    private final HrtfStore hrtfStore;
    /**
     * HrtfStore holds its listeners weakly, so the listener each one is registered through is kept
     * here until it is removed.
     */
    private final Map<Listener, HrtfStore.Listener> listeners = new HashMap<>();
    private List<HrtfEntry> pendingEntries = new ArrayList<>();

    public ItemStore(HrtfStore hrtfStore) {
        this.hrtfStore = hrtfStore;
    }

    public void addListener(final Listener listener) {
        HrtfStore.Listener hrtfListener = new HrtfStore.Listener() {
            @Override
            public void onHrtfUpdated() {
                listener.onItemsChanged();
            }

            @Override
            public void onHrtfCleared() {
                listener.onItemsRemoved();
            }
        };
        // A second add of the same listener overwrites its map entry, leaving the first wrapper
        // registered in the store with no handle here to remove it.
        listeners.put(listener, hrtfListener);
        hrtfStore.addListener(hrtfListener);
    }

    public void removeListener(Listener listener) {
        HrtfStore.Listener hrtfListener = listeners.remove(listener);
        if (hrtfListener != null) {
            hrtfStore.removeListener(hrtfListener);
        }
    }

    public List<StoreItem> getItems() {
        List<StoreItem> items = new ArrayList<>();
        for (HrtfEntry entry : hrtfStore.loadHrtfList()) {
            items.add(new StoreItem(entry.getFileName(), entry.getData()));
        }
        return items;
    }

    /**
     * Keeps the items for save() and reports whether any of them differs from the stored one of
     * the same key. Stored items that are not among them stay as they are.
     */
    public boolean mergeItems(List<StoreItem> items) {
        // A duplicate file name in the store keeps the last entry's bytes.
        Map<String, byte[]> stored = new HashMap<>();
        for (StoreItem item : getItems()) {
            stored.put(item.getKey(), item.getData());
        }
        boolean changed = false;
        pendingEntries = new ArrayList<>();
        for (StoreItem item : items) {
            pendingEntries.add(new HrtfEntry(item.getData(), item.getKey()));
            // Arrays.equals compares contents and a key missing from the store gives null, so a
            // new file name with data sets changed to true.
            changed |= !Arrays.equals(stored.get(item.getKey()), item.getData());
        }
        return changed;
    }

    public void save() {
        // pendingEntries stays set, so a second save writes the same list again.
        hrtfStore.storeHrtfList(pendingEntries);
    }

    public interface Listener {
        void onItemsChanged();

        void onItemsRemoved();
    }
}
