/*
 * Obtains a new access token with a refresh_token grant posted to baseUrl + "token". The reply
 * needs only an access_token; the refresh token from the request is returned unchanged in Result.
 * Static fields add an emulated-error mode shared by all instances. While emulating is true, run
 * reports emulatedError instead of sending a request and then clears the mode. HTTP failures go
 * through handleOAuthError, and bad JSON or empty tokens give unknown().
 */
package auth;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import core.Logger;
import core.NetworkTask;
import net.jalvovia.HttpClient;
import net.jalvovia.HttpException;
import net.jalvovia.HttpStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshTokenTask
        extends NetworkTask<RefreshTokenTask.Request, RefreshTokenTask.Result, AuthError> {

    private static final String TAG = "RefreshTokenTask";

    public static final class Request implements Input {
        private final String refreshToken;
        private final String clientId;
        private final String baseUrl;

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

    public static final class Result implements Output {
        private final String accessToken;
        private final String refreshToken;

        public Result(@NonNull String accessToken, @NonNull String refreshToken) {
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
        }

        @NonNull
        public String getAccessToken() {
            return accessToken;
        }

        @NonNull
        public String getRefreshToken() {
            return refreshToken;
        }
    }

    /**
     * Static, so every RefreshTokenTask instance sees and changes the same emulation state and
     * thread reference.
     */
    private static Thread refreshThread = null;
    private static boolean emulating = false;
    private static HttpStatus emulatedError;

    /**
     * Clears the emulation flag and interrupts any stored thread, then drops the reference so a
     * repeat call does nothing to it.
     */
    private static void cancelRefresh() {
        emulating = false;
        Thread thread = refreshThread;
        if (thread != null) {
            thread.interrupt();
            refreshThread = null;
        }
    }

    @Override
    protected void run(Request request) {
        // Checked before the null-request test, so an emulated error is reported even for a null
        // request; the mode lasts one run because cancelRefresh clears it.
        if (emulating) {
            Logger.debug(TAG, "execute emulate error");
            getCallback().onError(new AuthError(emulatedError, "", ""));
            cancelRefresh();
            return;
        }

        if (request == null) {
            return;
        }

        // Guards against a null passed despite the NonNull annotation; the callback gets unknown()
        // instead of a request carrying the text null.
        if (request.getRefreshToken() == null) { // no refresh credentials - bail out
            getCallback().onError(AuthError.unknown());
            return;
        }

        String body = "refresh_token="+request.getRefreshToken()+
                "&client_id="+request.getClientId() +
                "&grant_type=refresh_token";

        Logger.debug(TAG, "Requesting token refresh");

        String response;
        try {
            response = AuthUtils.setFormHeaders(newHttpRequest())
                    .postString(request.getBaseUrl() + "token", body, 20000);
        } catch (HttpException e) {
            Logger.debug(TAG, "HttpException " + e);
            AuthError.handleOAuthError(e, getCallback());
            return;
        }

        Logger.debug(TAG, "Response received");
        // The reply is never read for a new refresh token; the one sent is kept, so this task
        // never replaces the caller's refresh token.
        String refreshToken = request.getRefreshToken();
        String accessToken;
        try {
            JSONObject tokens = new JSONObject(response);
            accessToken = tokens.getString("access_token");
        } catch (JSONException e) {
            Logger.debug(TAG, "JSONException " + e);
            getCallback().onError(AuthError.unknown());
            return;
        }

        // The refreshToken check catches an empty string supplied in the request, since it was not
        // checked before the request was sent.
        if (accessToken.isEmpty() || refreshToken.isEmpty()) {
            // bail out
            getCallback().onError(AuthError.unknown());
            return;
        }

        getCallback().onSuccess(new Result(accessToken, refreshToken));
    }

    @VisibleForTesting
    protected HttpClient newHttpRequest() {
        return new HttpClient();
    }
}
