/*
 * Abstract timestamp store. updateTimestamp stores the value and then notifies the single
 * listener, while setTimestamp alone does not notify.
 */
package app.signin;

public abstract class SyncTimestamp {
    private Listener listener;

    public abstract long getTimestamp();
    public abstract void setTimestamp(long timestamp);


    public void updateTimestamp(long timestamp) {
        setTimestamp(timestamp);
        if (listener!= null) {
            listener.onChanged();
        }
    }

    interface Listener {
        void onChanged();
    }

    /**
     * Replaces any earlier listener, and null turns notifications off.
     */
    void setListener(Listener listener) {
        this.listener = listener;
    }

}
