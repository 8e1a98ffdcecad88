/*
 * Builds the renewal request from AuthConfig alone and keeps no state of its own.
 */
package mdcim;

import auth.AuthConfig;
import auth.RefreshTokenTask;

/**
 * Renews with the refresh token the sign-in stored in the session.
 */
public class DefaultInitializationParams implements InitializationParams {

    @Override
    public RefreshTokenTask.Request createRequest(AuthConfig config) {
        // The refresh token is read from the session store at each call, so a token stored since
        // the last run is the one sent.
        return new RefreshTokenTask.Request(config.getSessionStore().getRefreshToken(),
                config.getClientId(), config.getSignInBaseUrl());
    }
}
