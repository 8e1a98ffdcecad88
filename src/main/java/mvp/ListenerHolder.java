/*
 * Generic in T, so each view names its own listener type.
 */
package mvp;

/**
 * A view that holds the one listener its presenter registers to hear when the view is ready.
 */
public interface ListenerHolder<T> {
    void setReadyListener(T listener);
}
