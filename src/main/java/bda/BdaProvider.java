/*
 * A fixed usage id plus a get and set pair for the last credential the API handed out.
 */
package bda;

/**
 * What BdaInitializer needs besides the config: the usage the anonymous id is registered for, and
 * the share credential the API handed out last (null when none is known).
 */
public interface BdaProvider {
    String getAppId();

    String getUserCredential();

    void setUserCredential(String userCredential);
}
