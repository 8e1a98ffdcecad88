/*
 * Sends a media item's metadata entries with a PUT and reports only whether the call went through.
 * run turns the MetaDataEntry list from Params into a JSON array and adds the meta data key. It
 * sends the body to the base URL plus "media_data/", the media id and "/meta_data", with auth
 * headers built from the AuthConfig. The reply is only logged, and success carries an empty
 * Result. HTTP errors go to ApiError.handleError, while JSON and header-state failures become
 * unknown errors.
 */
package app.api.tasks;

import java.util.List;

import core.Logger;
import core.NetworkTask;
import app.auth.ApiError;
import app.auth.ApiHeaders;
import auth.AuthConfig;
import net.jalvovia.HttpClient;
import net.jalvovia.HttpException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MetaDataUploadTask extends NetworkTask<MetaDataUploadTask.Params, MetaDataUploadTask.Result, ApiError> {

    private static final String TAG = "MetaDataUploadTask";

    /**
     * Override point for the client, called once per run.
     */
    protected HttpClient createHttpClient() {
        return new HttpClient();
    }

    private void handleHttpError(HttpException error) {
        ApiError.handleError(error, getCallback());
    }

    @Override
    protected void run(final Params input) {
        if (input == null) {
            return;
        }
        String responseString;

        JSONObject postData = new JSONObject();
        JSONArray metaData = new JSONArray();
        try {
            // Each entry becomes a single-key object in the array.
            int size = input.getMetaDataList().size();
            // Entries ("a", x) and ("b", y) give [{"a":x},{"b":y}]. Array order follows the list,
            // and an empty list sends an empty array.
            for(int i = 0; i < size; i++){
                JSONObject object = new JSONObject();
                object.put(input.getMetaDataList().get(i).getKey(), input.getMetaDataList().get(i).getValue());
                metaData.put(object);
            }
            // The body ends up as {"meta_data_key":key,"meta_data":[...]}. A JSONException
            // anywhere above aborts before the request.
            postData.put("meta_data_key", input.getMetaDataKey());
            postData.put("meta_data", metaData);
        } catch (JSONException e) {
            Logger.debug(TAG, "JSONException " + e);
            getCallback().onError(ApiError.createUnknown());
            return;
        }
        try {
            // With media id "m1" the path is base + "media_data/m1/meta_data". The base must end
            // with a slash.
            String url = input.getBaseUrl() + "media_data/" + input.getMediaDataId() + "/meta_data";
            responseString = ApiHeaders.addAuthHeaders(createHttpClient(), input.getToken())
                    .putString(url, postData.toString(), 20000);
            // Runs only after the PUT returns, and writes the request body, not the URL, to the
            // debug log.
            Logger.debug(TAG,"Url is " + postData.toString());
        } catch (HttpException e) {
            Logger.debug(TAG, "HttpException " + e + "\u00a5n" + postData.toString());
            handleHttpError(e);
            return;
        }catch (IllegalStateException ise){
            getCallback().onError(ApiError.createUnknown());
            Logger.error(TAG, "Id Token is null");
            return;
        }
        // The reply is not parsed. Any reply that raises no HttpException counts as success.
        Logger.debug(TAG,"Response is" + responseString);
        getCallback().onSuccess(new Result());
    }

    /**
     * The constructor stores the list reference as given and run reads it later, so the list's
     * contents when run executes are what get sent.
     */
    public static final class Params implements Input {
        private final String mediaDataId;
        private final String baseUrl;
        private final List<MetaDataEntry> metaDataList;
        private final String metaDataKey;
        private final AuthConfig token;

        public Params(final String mediaDataId, final String baseUrl, final List<MetaDataEntry> metaDataList, final String metaDataKey, final AuthConfig token) {
            this.mediaDataId = mediaDataId;
            this.baseUrl = baseUrl;
            this.metaDataList = metaDataList;
            this.metaDataKey = metaDataKey;
            this.token = token;
        }

        public List<MetaDataEntry> getMetaDataList() {
            return metaDataList;
        }

        String getBaseUrl() {
            return baseUrl;
        }

        String getMediaDataId() {
            return mediaDataId;
        }

        AuthConfig getToken() {
            return token;
        }

        public String getMetaDataKey() {
            return metaDataKey;
        }
    }


    /**
     * Carries no data. onSuccess with it only signals that the PUT returned without an
     * HttpException.
     */
    public static final class Result implements Output {
        public Result(){

        }
    }

}
