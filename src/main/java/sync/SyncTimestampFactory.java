/*
 * Each create call returns a new, independent holder kept only in memory, so its value is lost
 * when the process ends.
 */
package sync;

import app.signin.SyncTimestamp;

/**
 * Makes the SyncTimestamp that records when the synced items last changed here.
 */
public class SyncTimestampFactory {
    public static SyncTimestamp create() {
        // A plain field with no synchronization or volatile, so a write on one thread is not
        // guaranteed visible on another.
        return new SyncTimestamp() {
            // -1 until a change or a restore sets it: the value SyncMetadata uses for no timestamp.
            private long timestamp = -1;

            @Override
            public long getTimestamp() {
                return timestamp;
            }

            @Override
            public void setTimestamp(long timestamp) {
                this.timestamp = timestamp;
            }
        };
    }
}
