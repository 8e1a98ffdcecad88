package mdcim;

import auth.AuthConfig;
import auth.RefreshTokenTask;

/**
 * Renews with the refresh token the sign-in stored. AuthFlow keeps it as the session access token;
 * the client id and the base URL are read by the same roles AuthFlow uses (getCodeVerifier() and
 * getClientId()).
 */
public class DefaultInitializationParams implements InitializationParams {

    @Override
    public RefreshTokenTask.Request createRequest(AuthConfig config) {
        return new RefreshTokenTask.Request(config.getSessionStore().getAccessToken(),
                config.getCodeVerifier(), config.getClientId());
    }
}
