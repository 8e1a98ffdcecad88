/*
 * Turns failed HTTP calls into ApiError values: a status, an error code and a message. Each of the
 * three static handlers makes exactly one onError call, using the exception's message as a JSON
 * body with optional error_code and message fields. A null message or an unparseable body gives
 * createUnknown instead. On a 401 with a non-null message, a handler first clears stored
 * credentials, then parses, so the clearing happens even when the body is not valid JSON. The
 * handlers differ only in what they clear (TokenStore's token or SessionStore's anonymous id and
 * token) and in whether they log the status up front.
 */
package app.auth;

import auth.TokenStore;

import core.Logger;
import core.NetworkTask;

import net.jalvovia.HttpException;
import net.jalvovia.HttpStatus;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApiError implements NetworkTask.TaskError {
    private static final String TAG = "ApiError";
    /**
     * The HTTP status of the failure, or HttpStatus.Unknown when no usable body was available.
     */
    private final HttpStatus errorType;
    private final String errorCode, message;

    public ApiError(HttpStatus errorType, String errorCode, String message) {
        this.errorType = errorType;
        this.errorCode = errorCode;
        this.message = message;
    }

    /**
     * Used for every failure without a parseable body, including missing tokens and bad response
     * JSON in the tasks.
     */
    public static ApiError createUnknown() {
        return new ApiError(HttpStatus.Unknown, "", "");
    }

    /**
     * For anonymous-header calls: a 401 nulls the SessionStore id and token read by
     * ApiHeaders.addAnonHeaders.
     */
    public static void handleErrorWithSessionClear(HttpException e, NetworkTask.Callback callback) {
        String errorCode = "";
        String message = "";
        // The null-message branch returns before the 401 check, so a bodyless 401 clears nothing.
        if (e.getMessage() == null) {
            callback.onError(ApiError.createUnknown());
            return;
        } else if (e.getStatus() == HttpStatus.Unauthorized) {
            SessionStore.getInstance().setAnonIdToken(null);
            SessionStore.getInstance().setAnonId(null);
        }
        Logger.debug(TAG, "Error is " + e.getMessage());

        try {
            JSONObject body = new JSONObject(e.getMessage());
            // optString yields an empty string for an absent key, so {"message":"Bad id"} gives an
            // empty code and the message "Bad id".
            errorCode = body.optString("error_code");
            message = body.optString("message");
        } catch (JSONException jEx) {
            Logger.error(TAG, "JSONException ", jEx);
            callback.onError(ApiError.createUnknown());
            return;
        }
        callback.onError(new ApiError(e.getStatus(), errorCode, message));
    }

    /**
     * For token-based calls: a 401 with a body sets the TokenStore token to null, which makes the
     * next addAuthHeaders call throw.
     */
    public static void handleError(HttpException e, NetworkTask.Callback callback) {

        String errorCode = "";
        String message = "";
        if (e.getMessage() == null) {
            callback.onError(ApiError.createUnknown());
            return;
        } else if (e.getStatus() == HttpStatus.Unauthorized) {
            TokenStore.getInstance().setToken(null);
        }
        Logger.debug(TAG, "Error is " + e.getMessage());
        try {
            JSONObject body = new JSONObject(e.getMessage());
            errorCode = body.optString("error_code");
            message = body.optString("message");
        } catch (JSONException jEx) {
            Logger.error(TAG, "JSONException ", jEx);
            callback.onError(ApiError.createUnknown());
            return;
        }
        callback.onError(new ApiError(e.getStatus(), errorCode, message));
    }

    /**
     * Same flow as handleError, but it logs the status first.
     */
    public static void handleErrorLogCode(HttpException e, NetworkTask.Callback callback) {

        String errorCode = "";
        String message = "";
        // Logged before the null-message check, so even bodyless failures leave their status in
        // the debug log.
        Logger.debug(TAG, "Error code is" + e.getStatus());

        if (e.getMessage() == null) {
            callback.onError(ApiError.createUnknown());
            return;
        } else if (e.getStatus() == HttpStatus.Unauthorized) {
            TokenStore.getInstance().setToken(null);
        }
        Logger.debug(TAG, "Error is " + e.getMessage());
        try {
            JSONObject body = new JSONObject(e.getMessage());
            errorCode = body.optString("error_code");
            message = body.optString("message");
        } catch (JSONException jEx) {
            Logger.error(TAG, "JSONException ", jEx);
            callback.onError(ApiError.createUnknown());
            return;
        }
        callback.onError(new ApiError(e.getStatus(), errorCode, message));
    }

    public String getErrorCode() {
        return errorCode;
    }

    public HttpStatus getErrorType() {
        return errorType;
    }

    public String getMessage() {
        return message;
    }
}
