/*
 * A single-method query; each implementation decides what counts as available.
 */
package connectivity;

/**
 * Tells whether the device has a network to use.
 */
public interface NetworkStatusSource {
    boolean isNetworkAvailable();
}
