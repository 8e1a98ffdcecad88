package app.signin;

import java.util.List;

import store.ItemStore;
import store.StoreItem;

class SyncManager {
    // 1. STATE (What the manager has)
    private final ItemStore storage;
    private final SyncTimestamp clock;

    // Token taken from the last restored snapshot.
    private String token = null;

    /**
     * Any store change or removal moves the clock to the current wall time, marking local data as modified.
     */
    private final ItemStore.Listener storageListener = new ItemStore.Listener() {
        @Override public void onItemsChanged() {
            clock.updateTimestamp(currentTime());
        }

        @Override public void onItemsRemoved() {
            clock.updateTimestamp(currentTime());
        }
    };

    SyncManager(ItemStore storage, SyncTimestamp clock) {
        this.storage = storage;
        this.clock = clock;
        // Registered for the manager's whole life; only sync detaches it, and only temporarily.
        this.storage.addListener(storageListener);
    }

    /**
     * Package-private and overridable, so the time source can be replaced.
     */
    long currentTime() {
        return System.currentTimeMillis();
    }

    List<StoreItem> getItems() {
        return this.storage.getItems();
    }

    SyncTimestamp getClock() {
        return clock;
    }

    // 2. BUILDER (Take a snapshot)
    SyncSnapshot buildState() {
        SyncMetadata metadata= new SyncMetadata(
                1, // Current version
                clock.getTimestamp()
        );
        // Carries two times: the clock's last-change time inside metadata and the moment the
        // snapshot was built.
        return new SyncSnapshot(
                1,
                currentTime(),
                metadata,
                token
        );
    }

    // 3. RESTORER (Load the snapshot)
    void restoreState(SyncSnapshot snapshot) {
        // The token is replaced unconditionally, so a snapshot with a null token clears it.
        SyncMetadata metadata=snapshot.getMetadata();
        // 1. Set the token
        this.token = snapshot.getToken();

        // 2. Set the clock
        // Only overwrite the clock if the incoming data is different.
        if (this.clock.getTimestamp() != metadata.getLastModifiedTime()) {
            // setTimestamp rather than updateTimestamp, so restoring never notifies the clock's
            // listener.
            this.clock.setTimestamp(metadata.getLastModifiedTime());
        }
    }

    // 4. COMMAND (Apply items to the store)
    void sync(List<StoreItem> items) {
        // Mute
        this.storage.removeListener(storageListener);
        // The listener is detached around the merge so applying incoming items does not bump the
        // local timestamp; save runs only when mergeItems reports a change.
        boolean changed = this.storage.mergeItems(items);

        // Save if anything changed
        if (changed) {
            this.storage.save();
        }

        // Unmute
        this.storage.addListener(storageListener);
    }
}
