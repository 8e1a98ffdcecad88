package auth;

import androidx.annotation.NonNull;

public interface SessionStore {
    /**
     * Get the current saved userId in the session store
     * @return The current saved userId in the session store
     */
    @NonNull
    String getUserId();

    /**
     * Set the current userId in the session store
     * @param userId The current userid
     */
    void setUserId(@NonNull String userId);

    /**
     * Set the current access token in session
     * @param token the new access token
     */
    void setAccessToken(@NonNull String token);

    /**
     * Get the current access token in session
     * @return the current access token in session
     */
    @NonNull
    String getAccessToken();
}
