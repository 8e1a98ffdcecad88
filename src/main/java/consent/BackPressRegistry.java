/*
 * A listener must be unregistered through the same registry it was registered with.
 */
package consent;

/**
 * Adds and removes the listeners of the back action. Each register pairs with an unregister.
 */
public interface BackPressRegistry {
    void register(BackPressListener listener);

    void unregister(BackPressListener listener);
}
