/*
 * Sends an authenticated DELETE to the account endpoint under the given base URL and reports the
 * outcome through the task callback. On success the callback gets an empty Result; on failure
 * AuthError maps the HTTP error.
 */
package auth;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import core.Logger;
import core.NetworkTask;
import net.jalvovia.HttpClient;
import net.jalvovia.HttpException;

public class DeleteAccountTask
        extends NetworkTask<DeleteAccountTask.Request, DeleteAccountTask.Result, AuthError> {
    private static final String TAG = "DeleteAccountTask";

    public static final class Request implements Input {
        private final String baseUrl;

        public Request(@NonNull String baseUrl) {
            this.baseUrl = baseUrl;
        }

         @NonNull
         String getBaseUrl() {
            return baseUrl;
        }
    }

    public static final class Result implements Output {

    }

    @Override
    protected void run(Request request) {
        // A null request ends the run without calling back either way.
        if (request == null) {
            return;
        }
        String response;
        try {
            // "account" is appended with no separator, so baseUrl must end in a slash for the path
            // to form.
            response = AuthUtils.setAuthHeaders(newHttpRequest())
                    .deleteString(request.getBaseUrl() + "account", 20000);
        } catch (HttpException e) {
            Logger.debug(TAG, "HttpException " + e);
            AuthError.handleApiError(e, getCallback());
            return;
        }

        Logger.debug(TAG, "Response is" + response);
        getCallback().onSuccess(new Result());
    }

    /**
     * Tests can override this to supply their own HttpClient.
     */
    @VisibleForTesting
    protected HttpClient newHttpRequest() {
        return new HttpClient();
    }
}
