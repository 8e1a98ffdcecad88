/*
 * Supplies the client token holder and session store that auth code reads.
 */
package auth;

import androidx.annotation.NonNull;

import app.auth.TokenHolder;

public interface AuthProvider {
    @NonNull
    TokenHolder getClientInfo();

    @NonNull
    SessionStore getSessionStore();
}
