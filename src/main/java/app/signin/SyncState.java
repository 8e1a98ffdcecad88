/*
 * Sync statuses, from unknown through pending backup or restore to completed.
 */
package app.signin;

public enum SyncState {
    UNKNOWN,
    UNAVAILABLE,
    NOT_FIRST_BACKED_UP,
    NOT_FIRST_RESTORED,
    NOT_BACKED_UP,
    NOT_RESTORED,
    SYNCHRONIZING,
    SYNC_COMPLETED
}
