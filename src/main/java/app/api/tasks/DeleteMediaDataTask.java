/*
 * Runs one authenticated DELETE of a media item and turns its outcome into a single callback. HTTP
 * failures go through ApiError's token handler, and an IllegalStateException becomes an unknown
 * ApiError. Any other reply counts as success without the body being examined. The request bundles
 * the item id, the base URL and the AuthConfig whose tokens sign the call, and createClient can be
 * overridden to supply another HttpClient.
 */
package app.api.tasks;

import app.auth.ApiError;
import app.auth.ApiHeaders;

import auth.AuthConfig;

import core.Logger;
import core.NetworkTask;

import net.jalvovia.HttpClient;
import net.jalvovia.HttpException;

/**
 * Sends a token-authenticated DELETE for one media item. Success carries no data.
 */
public class DeleteMediaDataTask extends NetworkTask<DeleteMediaDataTask.MediaDataRequest, DeleteMediaDataTask.MediaDataResponse, ApiError> {

    /**
     * The getters are package-private, so only classes in this package read the id, the base URL
     * and the AuthConfig.
     */
    public static final class MediaDataRequest implements NetworkTask.Request {
        private final String mediaId;
        private final String baseUrl;
        private final AuthConfig auth;

        public MediaDataRequest(String mediaId, String baseUrl, AuthConfig auth) {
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

    public static final class MediaDataResponse implements NetworkTask.Result {
        
    }

    private void handleError(HttpException e) {
        // Token-authenticated requests use handleError, which clears the TokenStore token on a
        // 401.
        ApiError.handleError(e, getCallback());
    }

    private static final String TAG = "DeleteMediaDataTask";

    @Override
    protected void run(MediaDataRequest request) {
        // A null request returns without calling the callback.
        if (request == null) return;

        String response;
        try {
            // The URL is the base joined directly with "media_data/" and the id, so base "b/" and
            // id "7" give "b/media_data/7". The timeout argument is 20 * 1000 = 20000.
            response = ApiHeaders.addAuthHeaders(createClient(),request.getAuth())
                    .deleteString(request.getBaseUrl() + "media_data/" + request.getMediaId(), 20 * 1000);
        } catch (HttpException e) {
            Logger.debug(TAG, "HttpException " + e);
            handleError(e);
            return;
        }catch (IllegalStateException e){
            // An IllegalStateException thrown anywhere in the request is reported as an unknown
            // ApiError instead of escaping run, and the return keeps onSuccess from following.
            getCallback().onError(ApiError.createUnknown());
            Logger.warn(TAG,"Id Token is null");
            return;
        }
        Logger.debug(TAG, "Response is" + response);
        getCallback().onSuccess(new MediaDataResponse());
    }

    protected HttpClient createClient() {
        return new HttpClient();
    }
}
