package auth;

import androidx.annotation.NonNull;

/**
 * Configuration of the login flow.
 */
public interface AuthConfig extends AuthProvider {
    public enum LoginType {
        LOGIN ("login"),
        NONE ("");

        private final String value;
        LoginType(@NonNull String account) {
            value = account;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Returns the login url base
     * @return login url base
     */
    @NonNull
    String getBaseUrl();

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
     * Returns the login client id
     * @return the login client id
     */
    @NonNull
    String getClientId();

    /**
     * Returns the path for getting the tokens
     * @return the path for getting the tokens
     */
    @NonNull
    String getTokenPath();

    /**
     * Returns the redirect url to be passed to the login
     * @return the redirect url to be passed to the login
     */
    @NonNull
    String getRedirectUri();

    /**
     * Returns the login scope by which to perform the login
     * @return the login scope
     */
    @NonNull
    String getScope();

    /**
     * Returns the code verifier
     * @return the code verifier
     */
    @NonNull
    String getCodeVerifier();


    /**
     * Returns the nonce for this session
     * @return the nonce
     */
    @NonNull
    String getNonce();

    /**
     * Returns the user country
     * @return the user country
     */
    @NonNull
    String getCountry();


    /**
     * Perform logout for the user
     */
    void logout();

    /**
     *
     * @return The last used userId
     */
    String getUserId();

    /**
     * @return The account settings url
     */
    String getAccountUrl();

}
