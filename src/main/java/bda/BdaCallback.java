/*
 * Success carries nothing; failure carries a BdaError with status and codes.
 */
package bda;

/**
 * Outcome of BdaInitializer.initialize, called on the handler given to it.
 */
public interface BdaCallback {
    void onSuccess();

    void onFailure(BdaError error);
}
