/*
 * Loads the metadata of one media item as key/value entries. run sends an authenticated GET to
 * baseUrl + "media_data/<mediaId>/meta_data" and expects a JSON array in which every element is an
 * object holding one pair. Each pair becomes a MetaDataEntry, in array order, and the finished
 * list goes to the callback inside a MediaMetaDataResult. HTTP errors go through
 * ApiError.handleError. A missing token or any JSON parse failure is reported as an unknown
 * ApiError.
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

public class GetMediaMetaDataTask extends NetworkTask<GetMediaMetaDataTask.MediaMetaDataRequest, GetMediaMetaDataTask.MediaMetaDataResult, ApiError> {

    /**
     * baseUrl must end with a slash because the path is appended directly, e.g. "api/" +
     * "media_data/7/meta_data".
     */
    public static final class MediaMetaDataRequest implements NetworkTask.Request {
        private final String mediaId;
        private final String baseUrl;
        private final AuthConfig auth;

        public MediaMetaDataRequest(String mediaId, String baseUrl, AuthConfig auth) {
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

    public static final class MediaMetaDataResult implements NetworkTask.Result {
        private final List<MetaDataEntry> metaData;

        /**
         * Keeps the caller's list itself rather than a copy, and getMetaData returns that same
         * list.
         */
        public MediaMetaDataResult(List<MetaDataEntry> metaData) {
            this.metaData = metaData;
        }

        public List<MetaDataEntry> getMetaData() {
            return this.metaData;
        }
    }

    private void handleError(HttpException e) {
        ApiError.handleError(e, getCallback());
    }

    private static final String TAG = "GetMediaMetaDataTask";

    @Override
    protected void run(MediaMetaDataRequest request) {
        // With a null request the run returns silently; neither onSuccess nor onError is called.
        if (request == null) return;

        String response;
        try {
            // When TokenStore has no token, addAuthHeaders logs out through auth and throws
            // IllegalStateException, which is handled by the second catch.
            response = ApiHeaders.addAuthHeaders(createClient(), request.getAuth())
                    .getString(request.getBaseUrl() + "media_data/" + request.getMediaId() + "/meta_data", 20 * 1000);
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
        // parse the json array; each element holds a single key/value pair
        List<MetaDataEntry> metaData = new ArrayList<>();
        // A JSONException on any element discards the partly built list, so the caller never sees
        // a partial result.
        try {
            JSONArray jArray = new JSONArray(response);
            for (int i = 0, len = jArray.length(); i < len; i++) {
                // Only the first key the object's iterator yields is read; extra pairs in the same
                // object are ignored. For example, [{"size":"10"},{"type":"png"}] yields size=10
                // then type=png.
                String key = jArray.getJSONObject(i).keys().next();
                metaData.add(new MetaDataEntry(key,jArray.getJSONObject(i).getString(key)));
            }
        } catch (JSONException e) {
            Logger.debug(TAG, "JSONException " + e);
            getCallback().onError(ApiError.createUnknown());
            return;
        }

        getCallback().onSuccess(new MediaMetaDataResult(metaData));
    }

    /**
     * Overridable so a subclass can supply its own HttpClient; each run builds one.
     */
    protected HttpClient createClient() {
        return new HttpClient();
    }
}
