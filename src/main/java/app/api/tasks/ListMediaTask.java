/*
 * Lists the keys of the caller's media items through an authenticated GET to baseUrl +
 * "media_data". The reply must be a JSON object whose medias array holds objects, each carrying a
 * media_data_key string. The keys are collected in array order and passed to the callback as a
 * MediaListResult. Header setup needs a stored token: without one, the task logs out through auth
 * and reports an unknown ApiError. HTTP failures go through ApiError.handleError, and malformed
 * JSON gives an unknown ApiError.
 */
package app.api.tasks;

import app.auth.ApiError;
import app.auth.ApiHeaders;

import auth.AuthConfig;

import core.Logger;
import core.NetworkTask;

import java.util.ArrayList;
import java.util.List;

import net.jalvovia.HttpClient;
import net.jalvovia.HttpException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListMediaTask extends NetworkTask<ListMediaTask.MediaListRequest, ListMediaTask.MediaListResult, ApiError> {

    /**
     * baseUrl is used as given plus "media_data", so it must end with a slash, e.g. "api/" gives
     * "api/media_data".
     */
    public static final class MediaListRequest implements NetworkTask.Request {
        private final String baseUrl;
        private final AuthConfig auth;

        public MediaListRequest(String baseUrl, AuthConfig auth) {
            this.baseUrl = baseUrl;
            this.auth = auth;
        }

        String getBaseUrl() {
            return this.baseUrl;
        }

        AuthConfig getAuth() {
            return this.auth;
        }
    }

    public static final class MediaListResult implements NetworkTask.Result {
        private final List<String> mediaKeys;

        /**
         * The list passed in is kept as is; getMediaKeys hands back the same object.
         */
        public MediaListResult(List<String> mediaKeys) {
            this.mediaKeys = mediaKeys;
        }

        public List<String> getMediaKeys() {
            return this.mediaKeys;
        }
    }

    private void handleError(HttpException e) {
        ApiError.handleError(e, getCallback());
    }

    private static final String TAG = "ListMediaTask";

    @Override
    protected void run(MediaListRequest request) {
        // A null request is dropped without any callback.
        if (request == null) return;

        String response;
        try {
            response = ApiHeaders.addAuthHeaders(createClient(), request.getAuth())
                    .getString(request.getBaseUrl() + "media_data", 20 * 1000);
        } catch (HttpException e) {
            Logger.debug(TAG, "HttpException " + e);
            handleError(e);
            return;
        }catch (IllegalStateException e1){
            getCallback().onError(ApiError.createUnknown());
            Logger.warn(TAG,"Id Token is null");
            return;
        }
        Logger.debug(TAG, "Response is" + response);
        // parse the json array
        JSONArray medArray;
        try {
            JSONObject jObject = new JSONObject(response);
            // Rejects a body that is not an object or has no medias array.
            medArray = jObject.getJSONArray("medias");
        } catch (JSONException e) {
            Logger.debug(TAG, "JSONException " + e);
            getCallback().onError(ApiError.createUnknown());
            return;
        }
        List<String> mediaKeys = new ArrayList<>();
        try {
            // Example: {"medias":[{"media_data_key":"k1"},{"media_data_key":"k2"}]} yields
            // ["k1","k2"]. One element without the key throws and discards every key already read.
            for (int i = 0; i < medArray.length(); i++) {
                String mediaKey = medArray.getJSONObject(i).getString("media_data_key");
                mediaKeys.add(mediaKey);
            }
        } catch (JSONException e) {
            Logger.debug(TAG, "JSONException " + e);
            getCallback().onError(ApiError.createUnknown());
            return;
        }
        getCallback().onSuccess(new MediaListResult(mediaKeys));
    }

    /**
     * Overridable so a subclass can replace the client; one is built per run.
     */
    protected HttpClient createClient() {
        return new HttpClient();
    }
}
