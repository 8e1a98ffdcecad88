/*
 * Declares the settings the login flow reads: sign-in and data API base URLs, the client id, scope
 * and redirect URI, and the keys used for account and media metadata. It also carries one piece of
 * mutable state, the login type, which is changed only through setLoginType. logout is the only
 * action here. Because it extends AuthProvider, every implementation must also supply the client
 * token holder and the session store.
 */
package auth;

import androidx.annotation.NonNull;

/**
 * Configuration of the login flow.
 */
public interface AuthConfig extends AuthProvider {
    /**
     * Each constant carries the string that getValue returns. NONE carries an empty value rather
     * than null.
     */
    public enum LoginType {
        LOGIN ("login"),
        NONE ("");

        private final String value;
        /**
         * Stores the string given in the constant's declaration unchanged; the parameter name is
         * account, but it holds the constant's value.
         */
        LoginType(@NonNull String account) {
            value = account;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Returns the key of the data property that holds the account name
     * @return the account property key
     */
    @NonNull
    String getAccountPropertyKey();

    /**
     * Sets the perform automatic login state.
     * @param loginType - the new perform automatic login state
     */
    void setLoginType(LoginType loginType);

    /**
     * Returns the perform automatic login state
     * @return the perform automatic login state
     */
    @NonNull
    LoginType getLoginType();

    /**
     * Returns the base url of the sign-in server
     * @return the sign-in base url
     */
    @NonNull
    String getSignInBaseUrl();

    /**
     * Returns the meta_data_key of uploaded media
     * @return the meta data key
     */
    @NonNull
    String getMetaDataKey();

    /**
     * Returns the data_usage value of the data properties
     * @return the data usage
     */
    @NonNull
    String getDataUsage();

    /**
     * Returns the login scope by which to perform the login
     * @return the login scope
     */
    @NonNull
    String getScope();

    /**
     * Returns the login client id
     * @return the login client id
     */
    @NonNull
    String getClientId();


    /**
     * Returns the key of the metadata entry sent with each backed-up file
     * @return the meta data entry key
     */
    @NonNull
    String getMetaDataEntryKey();

    /**
     * Returns the base url of the data API
     * @return the data API base url
     */
    @NonNull
    String getDataApiBaseUrl();


    /**
     * Perform logout for the user
     */
    void logout();

    /**
     * Returns the redirect url to be passed to the login
     * @return the redirect url to be passed to the login
     */
    String getRedirectUri();

    /**
     * @return The account settings url
     */
    String getAccountUrl();

}
