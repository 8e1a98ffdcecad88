/*
 * Represents a failed auth request as an HTTP status plus a server error code and message, and
 * converts HttpException bodies into that form. The two static handlers parse different JSON
 * shapes. handleApiError reads a nested error object with code and message, while handleOAuthError
 * reads top-level error and error_description fields. Each reports through the callback's onError
 * exactly once and falls back to unknown() when the body is null or does not parse.
 */
package auth;

import androidx.annotation.NonNull;

import core.Logger;
import core.NetworkTask;
import net.jalvovia.HttpException;
import net.jalvovia.HttpStatus;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthError implements NetworkTask.Error {
    private static final String TAG = "AuthError";
    private final HttpStatus errorType;
    private final String errorCode;
    private final String errorMessage;

    public AuthError(@NonNull HttpStatus errorType, String errorCode, String errorMessage) {
        this.errorType = errorType;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * Used whenever no status or server detail is available; code and message are empty strings,
     * not null, so the NonNull getters hold.
     */
    public static AuthError unknown() {
        return new AuthError(HttpStatus.Unknown, "", "");
    }

    static void handleApiError(HttpException e, NetworkTask.Callback callback) {
        String errorCode;
        String errorMessage;
        String jsonBody = e.getMessage();
        if (jsonBody == null) {
            callback.onError(AuthError.unknown());
            return;
        }
        Logger.debug(TAG, "Error is " + jsonBody);
        try {
            // Expects a body like {"error":{"code":...,"message":...}}; a missing error object or
            // field throws JSONException and ends in unknown().
            JSONObject errorObj = new JSONObject(jsonBody).getJSONObject("error");
            errorCode = errorObj.getString("code");
            errorMessage = errorObj.getString("message");
        } catch (JSONException jsonException) {
            Logger.error(TAG, "JSONException ", jsonException);
            callback.onError(AuthError.unknown());
            return;
        }
        // An authError code clears the shared bearer token in TokenStore before the error is
        // reported, so later calls that read it see no token until one is set again.
        if ("authError".equals(errorCode)) {
            TokenStore.getInstance().setToken(null);
        }
        callback.onError(new AuthError(e.getStatus(), errorCode, errorMessage));
    }

    static void handleOAuthError(HttpException e, NetworkTask.Callback callback) {
        String errorCode;
        String errorMessage;
        String jsonBody = e.getMessage();
        if (jsonBody == null) {
            callback.onError(AuthError.unknown());
            return;
        }
        Logger.debug(TAG, "Error is " + jsonBody);
        try {
            // Expects a flat body like {"error":...,"error_description":...}; unlike
            // handleApiError, no error code here touches TokenStore.
            JSONObject errorObj = new JSONObject(jsonBody);
            errorCode = errorObj.getString("error");
            errorMessage = errorObj.getString("error_description");
        } catch (JSONException jsonException) {
            Logger.error(TAG, "JSONException ", jsonException);
            callback.onError(AuthError.unknown());
            return;
        }
        callback.onError(new AuthError(e.getStatus(), errorCode, errorMessage));
    }


    @NonNull
    public String getMessage() {
        return errorMessage;
    }

    @NonNull
    public String getCode() {
        return errorCode;
    }

    @NonNull
    public HttpStatus getType() {
        return errorType;
    }
}
