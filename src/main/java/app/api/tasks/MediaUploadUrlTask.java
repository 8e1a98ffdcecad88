/*
 * Requests an upload URL for a media item identified by a caller-supplied key and hands it back in
 * a Result. run POSTs {"media_data_key":key} to the base URL plus "media_data", with auth headers
 * built from the AuthConfig. It then reads upload_url from the reply. HTTP errors go to
 * ApiError.handleError, while JSON, header-state and parse failures become unknown errors. A null
 * input returns with no callback.
 */
package app.api.tasks;

import core.Logger;
import core.NetworkTask;
import app.auth.ApiError;
import app.auth.ApiHeaders;
import auth.AuthConfig;
import net.jalvovia.HttpClient;
import net.jalvovia.HttpException;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaUploadUrlTask extends NetworkTask<MediaUploadUrlTask.Params, MediaUploadUrlTask.Result, ApiError> {

    private static final String TAG = "MediaUploadUrlTask";

    /**
     * Override point for the client. A fresh one is made per run.
     */
    protected HttpClient createHttpClient() {
        return new HttpClient();
    }

    /**
     * HTTP failures go with the callback to ApiError.handleError, the plain handler without
     * session clearing.
     */
    private void handleHttpError(HttpException error) {
        ApiError.handleError(error, getCallback());
    }

    @Override
    protected void run(final Params input) {
        if (input == null) {
            return;
        }

        String responseString;
        String uploadUrl;

        JSONObject postData = new JSONObject();
        try {
            postData.put("media_data_key", input.getMediaDataKey());
        } catch (JSONException e) {
            Logger.debug(TAG, "JSONException " + e);
            getCallback().onError(ApiError.createUnknown());
            return;
        }

        try {
            // The base URL must end with a slash because "media_data" is appended directly.
            responseString = ApiHeaders.addAuthHeaders(createHttpClient(), input.getToken())
                    .postString(input.getBaseUrl() + "media_data", postData.toString(), 20000);
        } catch (HttpException e) {
            Logger.debug(TAG, "HttpException " + e);
            handleHttpError(e);
            return;
        }catch (IllegalStateException ise){
            getCallback().onError(ApiError.createUnknown());
            Logger.error(TAG, "Id Token is null");
            return;
        }
        try {
            // Only the key's presence is checked here. An empty upload_url string still reaches
            // onSuccess, whereas the anoid tasks reject empty values.
            uploadUrl = new JSONObject(responseString).getString("upload_url");
        } catch (JSONException e) {
            Logger.debug(TAG, "JSONException " + e);
            getCallback().onError(ApiError.createUnknown());
            return;
        }
        getCallback().onSuccess(new Result(uploadUrl));
    }

    /**
     * Immutable inputs: the media key, the base URL and the AuthConfig used for the headers.
     */
    public static final class Params implements Input {
        private final String mediaDataKey;
        private final String baseUrl;
        private final AuthConfig token;

        public Params(final String mediaDataKey, final String baseUrl, final AuthConfig token) {
            this.mediaDataKey = mediaDataKey;
            this.baseUrl = baseUrl;
            this.token = token;
        }

        String getBaseUrl() {
            return baseUrl;
        }

        String getMediaDataKey() {
            return mediaDataKey;
        }

        AuthConfig getToken() {
            return token;
        }
    }


    /**
     * Holds the upload URL string exactly as the reply gave it.
     */
    public static final class Result implements Output {
        private final String uploadUrl;

        public Result(final String uploadUrl) {
            this.uploadUrl = uploadUrl;
        }

        public String getUploadUrl() {
            return uploadUrl;
        }
    }
}
