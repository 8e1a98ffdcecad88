/*
 * Deletes one property over HTTP without user tokens and reports the result through the task
 * callback. HTTP failures go to the session-clearing error handler, and any other reply is a
 * success with an empty response. No AuthConfig travels with this request, and only HttpException
 * is caught, so other exceptions propagate out of run.
 */
package app.api.tasks;

import app.auth.ApiError;
import app.auth.ApiHeaders;

import core.Logger;
import core.NetworkTask;

import net.jalvovia.HttpClient;
import net.jalvovia.HttpException;

/**
 * Sends a DELETE for one property with anonymous headers. Success carries no data.
 */
public class DeletePropertyTask extends NetworkTask<DeletePropertyTask.PropertyRequest, DeletePropertyTask.PropertyResponse, ApiError> {

    /**
     * Holds only the id and the base URL; its getters are package-private, so only classes in this
     * package read them.
     */
    public static final class PropertyRequest implements NetworkTask.Request {
        private final String propertyId;
        private final String baseUrl;

        public PropertyRequest(String propertyId, String baseUrl) {
            this.propertyId = propertyId;
            this.baseUrl = baseUrl;
        }

        String getPropertyId() {
            return this.propertyId;
        }

        String getBaseUrl() {
            return this.baseUrl;
        }
    }

    public static final class PropertyResponse implements NetworkTask.Result {
        
    }

    private void handleError(HttpException e) {
        // Anonymous requests use the session-clearing handler, so a 401 drops the anonymous id and
        // token.
        ApiError.handleErrorWithSessionClear(e, getCallback());
    }

    private static final String TAG = "DeletePropertyTask";

    @Override
    protected void run(PropertyRequest request) {
        // A null request returns without calling the callback, so the caller gets neither success
        // nor error.
        if (request == null) return;

        String response;
        try {
            // baseUrl is joined directly, so it needs its trailing slash: base + "data/property/"
            // + id. The timeout argument is 20 * 1000 = 20000.
            response = ApiHeaders.addAnonHeaders(createClient()).deleteString(request.getBaseUrl() + "data/property/" + request.getPropertyId(), 20 * 1000);
        } catch (HttpException e) {
            Logger.debug(TAG, "HttpException " + e);
            // Each path ends in exactly one callback: the error handler here, or onSuccess below,
            // because of the return.
            handleError(e);
            return;
        }
        Logger.debug(TAG, "Response is" + response);
        // we don't check any specific response data at this moment.

        getCallback().onSuccess(new PropertyResponse());
    }

    /**
     * Protected so a subclass can supply a different client.
     */
    protected HttpClient createClient() {
        return new HttpClient();
    }
}
