/*
 * Fetches a download URL for one media item by sending an authenticated GET to baseUrl +
 * "media_data/<mediaId>/download_url". It then reads the download_url field from the JSON reply.
 * The value is handed to the base task's callback as a DownloadUrlResult. Each handled failure
 * (HTTP error, missing token, bad JSON) reports one ApiError through the same callback and stops
 * the run.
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

public class GetDownloadUrlTask extends NetworkTask<GetDownloadUrlTask.DownloadUrlRequest, GetDownloadUrlTask.DownloadUrlResult, ApiError> {

    /**
     * Holds the request inputs. baseUrl is joined by plain concatenation, so it must end with a
     * slash: "api/" with mediaId "42" gives "api/media_data/42/download_url".
     */
    public static final class DownloadUrlRequest implements NetworkTask.Request {
        private final String mediaId;
        private final String baseUrl;
        private final AuthConfig auth;

        public DownloadUrlRequest(String mediaId, String baseUrl, AuthConfig auth) {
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

    public static final class DownloadUrlResult implements NetworkTask.Result {
        private final String downloadUrl;

        public DownloadUrlResult(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public String getDownloadUrl() {
            return this.downloadUrl;
        }
    }

    /**
     * ApiError.handleError clears the stored auth token on a 401 and calls onError on every path.
     */
    private void handleError(HttpException e) {
        ApiError.handleError(e, getCallback());
    }

    private static final String TAG = "GetDownloadUrlTask";

    @Override
    protected void run(DownloadUrlRequest request) {
        // A null request ends the run without any callback, so nothing is reported to the caller.
        if (request == null) return;

        String response;
        try {
            // addAuthHeaders throws IllegalStateException after logging out through auth when no
            // token is stored, so the request is never sent in that case.
            response = ApiHeaders.addAuthHeaders(createClient(), request.getAuth())
                    .getString(request.getBaseUrl() + "media_data/" + request.getMediaId() + "/download_url", 20 * 1000);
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
        String downloadUrl;
        try {
            JSONObject jObject = new JSONObject(response);
            // getString throws JSONException when download_url is absent, and the constructor
            // throws when the body is not a JSON object; both end in an unknown error.
            downloadUrl = jObject.getString("download_url");
        } catch (JSONException e) {
            Logger.debug(TAG, "JSONException " + e);
            getCallback().onError(ApiError.createUnknown());
            return;
        }
        getCallback().onSuccess(new DownloadUrlResult(downloadUrl));
    }

    /**
     * Overridable factory; run calls it once, so every run starts from a new client with no
     * headers carried over.
     */
    protected HttpClient createClient() {
        return new HttpClient();
    }
}
