package mdcim;

import auth.AuthConfig;
import auth.RefreshTokenTask;

/**
 * Renews with the refresh token the sign-in stored. AuthFlow keeps it as the session access token.
 */
public class DefaultInitializationParams implements InitializationParams {

    @Override
    public RefreshTokenTask.Request createRequest(AuthConfig config) {
        return new RefreshTokenTask.Request(config.getSessionStore().getAccessToken(),
                config.getClientId(), config.getSignInBaseUrl());
    }
}
