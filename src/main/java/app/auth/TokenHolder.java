/*
 * Contract for storing and reading one token string.
 */
package app.auth;

public interface TokenHolder {
    void setToken(String token);
    String getToken();
}
