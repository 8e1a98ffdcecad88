/*
 * Revokes a refresh token by posting token, token_type_hint=refresh_token and client_id as a form
 * to baseUrl + "revoke". Any reply that postString returns without throwing counts as success. The
 * body is only logged, and Result carries no data. HTTP failures go through handleOAuthError, and
 * a null refresh token reports unknown() without any request being made.
 */
package auth;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import core.Logger;
import core.NetworkTask;
import net.jalvovia.HttpClient;
import net.jalvovia.HttpException;

public class RevokeTokenTask
        extends NetworkTask<RevokeTokenTask.Request, RevokeTokenTask.Result, AuthError> {
    private static final String TAG = "RevokeTokenTask";

    public static final class Request implements Input {
        private final String refreshToken;
        private final String baseUrl;
        private final String clientId;

        public Request(
                @NonNull String refreshToken,
                @NonNull String clientId,
                @NonNull String baseUrl) {
            this.refreshToken = refreshToken;
            this.clientId = clientId;
            this.baseUrl = baseUrl;
        }

        @NonNull
        String getClientId() {
            return clientId;
        }

        @NonNull
        String getBaseUrl() {
            return baseUrl;
        }

        @NonNull
        String getRefreshToken() {
            return refreshToken;
        }
    }

    /**
     * Empty output; success is signalled only by onSuccess being called.
     */
    public static final class Result implements Output {
    }

    @Override
    protected void run(Request request) {
        // A null request returns without any callback.
        if (request == null) {
            return;
        }
        if (request.getRefreshToken() == null) { // no refresh token - bail out
            getCallback().onError(AuthError.unknown());
            return;
        }

        // Parameters are joined into the form body as given, with no encoding.
        String body = "token=" + request.getRefreshToken() +
                "&token_type_hint=refresh_token&client_id=" + request.getClientId();
        Logger.debug(TAG, "Revoking refresh token");

        String response;
        try {
            response = AuthUtils.setFormHeaders(newHttpRequest()).postString(
                    request.getBaseUrl() + "revoke", body, 20000);
        } catch (HttpException e) {
            Logger.debug(TAG, "HttpException " + e);
            AuthError.handleOAuthError(e, getCallback());
            return;
        }

        Logger.debug(TAG, "Response is" + response);
        getCallback().onSuccess(new Result());
    }

    /**
     * Overridable so tests can supply a stub client; a new client is made per run.
     */
    @VisibleForTesting
    protected HttpClient newHttpRequest() {
        return new HttpClient();
    }
}
