/*
 * Holds the current session's access and refresh tokens behind get and set pairs; per the
 * annotations, getters must not return null and setters must not be given null.
 */
package auth;

import androidx.annotation.NonNull;

public interface SessionStore {
    /**
     * Get the current access token in session
     * @return the current access token in session
     */
    @NonNull
    String getAccessToken();

    /**
     * Set the current access token in session
     * @param token the new access token
     */
    void setAccessToken(@NonNull String token);

    /**
     * Set the current refresh token in session
     * @param token the new refresh token
     */
    void setRefreshToken(@NonNull String token);

    /**
     * Get the current refresh token in session
     * @return the current refresh token in session
     */
    @NonNull
    String getRefreshToken();
}
