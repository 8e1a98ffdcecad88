/*
 * Two volatile static flags that any thread can read or write; SyncSettingsAdapter forwards
 * SyncSwitch calls here.
 */
package sync;

/**
 * The app's one sync switch, shared through statics: whether sync is enabled (until turned off)
 * and whether a sync is running.
 */
public class SyncSettings {
    /**
     * volatile makes each write visible to other threads, but resetState's two writes are not
     * atomic together.
     */
    private static volatile boolean enabled = true;
    private static volatile boolean running;

    public static void setEnabled(boolean enabled) {
        SyncSettings.enabled = enabled;
    }

    /**
     * Back to no sync running, with enabled as given.
     */
    public static void resetState(boolean enabled) {
        running = false;
        SyncSettings.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isRunning() {
        return running;
    }
}
