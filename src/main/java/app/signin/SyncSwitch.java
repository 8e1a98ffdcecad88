/*
 * Interface for enabling, resetting and querying a sync feature and its running state.
 */
package app.signin;

public interface SyncSwitch {
    void setEnabled(boolean enabled);

    void reset();

    boolean isEnabled();

    boolean isRunning();
}
