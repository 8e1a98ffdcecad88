/*
 * Obtains an upload URL for one media item with an authenticated GET to baseUrl +
 * "media_data/<mediaId>/upload_url". The upload_url string is taken from the JSON reply and
 * delivered as an UploadUrlResult. A null request is ignored without a callback. Otherwise each
 * handled failure ends in a single onError: HTTP errors via ApiError.handleError, a missing token
 * and malformed JSON as an unknown error.
 */
package app.api.tasks;

import app.auth.ApiError;
import app.auth.ApiHeaders;

import auth.AuthConfig;

import core.Logger;
import core.NetworkTask;

import net.jalvovia.HttpClient;
import net.jalvovia.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUploadUrlTask extends NetworkTask<GetUploadUrlTask.UploadUrlRequest, GetUploadUrlTask.UploadUrlResult, ApiError> {

    /**
     * The getters are package-private; only code in app.api.tasks reads these inputs. baseUrl must
     * end with "/" since "media_data/" is appended directly.
     */
    public static final class UploadUrlRequest implements NetworkTask.Request {
        private final String mediaId;
        private final String baseUrl;
        private final AuthConfig auth;

        public UploadUrlRequest(String mediaId, String baseUrl, AuthConfig auth) {
            this.mediaId = mediaId;
            this.baseUrl = baseUrl;
            this.auth = auth;
        }

        String getBaseUrl() {
            return this.baseUrl;
        }

        String getMediaId() {
            return this.mediaId;
        }

        AuthConfig getAuth() {
            return this.auth;
        }
    }

    public static final class UploadUrlResult implements NetworkTask.Result {
        private final String uploadUrl;

        public UploadUrlResult(String uploadUrl) {
            this.uploadUrl = uploadUrl;
        }

        public String getUploadUrl() {
            return this.uploadUrl;
        }
    }

    /**
     * On a 401 with a body, ApiError.handleError sets the TokenStore token to null before
     * reporting.
     */
    private void handleError(HttpException e) {
        ApiError.handleError(e, getCallback());
    }

    private static final String TAG = "GetUploadUrlTask";

    @Override
    protected void run(UploadUrlRequest request) {
        if (request == null) return;

        String response;
        try {
            // Header setup comes first: with no stored token it calls auth.logout() and throws
            // IllegalStateException before any network call.
            response = ApiHeaders.addAuthHeaders(createClient(), request.getAuth())
                    .getString(request.getBaseUrl() + "media_data/" + request.getMediaId() + "/upload_url", 20 * 1000);
        } catch (HttpException e) {
            Logger.debug(TAG, "HttpException " + e);
            handleError(e);
            return;
        }catch (IllegalStateException e){
            getCallback().onError(ApiError.createUnknown());
            Logger.warn(TAG,"Id Token is null");
            return;
        }

        Logger.debug(TAG, "Response is" + response);
        // parse out the url from the response json
        String uploadUrl;
        try {
            JSONObject jObject = new JSONObject(response);
            // A reply without upload_url, or a body that is not a JSON object, throws
            // JSONException and is reported as an unknown error.
            uploadUrl = jObject.getString("upload_url");
        } catch (JSONException e) {
            Logger.debug(TAG, "JSONException " + e);
            getCallback().onError(ApiError.createUnknown());
            return;
        }
        getCallback().onSuccess(new UploadUrlResult(uploadUrl));
    }

    /**
     * Overridable client factory, called once per run.
     */
    protected HttpClient createClient() {
        return new HttpClient();
    }
}
