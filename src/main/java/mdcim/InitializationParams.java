/*
 * Passed into InitializationRunner.run, which calls it only when a renewal is needed.
 */
package mdcim;

import auth.AuthConfig;
import auth.RefreshTokenTask;

/**
 * Supplies the token renewal request InitializationRunner sends when TokenStore holds no token.
 */
public interface InitializationParams {
    RefreshTokenTask.Request createRequest(AuthConfig config);
}
