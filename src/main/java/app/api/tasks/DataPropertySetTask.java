/*
 * Writes one key/value property to the data record named by an id with a PUT, and reports only
 * whether the call went through. run wraps the pair as {"data":{key:value}}. It sends this to the
 * base URL plus "data/property/" and the data id, using anonymous headers that take no AuthConfig,
 * and does not parse the reply. HTTP failures go through ApiError's session-clearing handler, and
 * body-building failures become unknown errors.
 */
package app.api.tasks;

import core.Logger;
import core.NetworkTask;
import app.auth.ApiError;
import app.auth.ApiHeaders;
import net.jalvovia.HttpClient;
import net.jalvovia.HttpException;
import org.json.JSONException;
import org.json.JSONObject;

public class DataPropertySetTask  extends NetworkTask<DataPropertySetTask.Params, DataPropertySetTask.Result, ApiError> {

    private static final String TAG = "DataPropertySetTask";

    /**
     * Override point for the client, called once per run.
     */
    protected HttpClient createHttpClient() {
        return new HttpClient();
    }

    /**
     * Uses the session-clearing handler, unlike the anoid tasks, which use the log-code one.
     */
    private void handleHttpError(HttpException error) {
        ApiError.handleErrorWithSessionClear(error, getCallback());
    }

    @Override
    protected void run(final Params input) {
        if (input == null) {
            return;
        }

        JSONObject postData = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            data.put(input.getPropertyKey(), input.getPropertyValue());
            postData.put("data", data);
        } catch (JSONException | NullPointerException e) {
            Logger.debug(TAG, "JSONException " + e);
            getCallback().onError(ApiError.createUnknown());
            return;
        }

        String responseString;

        try {
            // With data id "d7" the path is base + "data/property/d7". The base must end with a
            // slash.
            responseString = ApiHeaders.addAnonHeaders(createHttpClient())
                    .putString(input.getBaseUrl() + "data/property/" + input.getDataId(), postData.toString(), 20000);
        } catch (HttpException e) {
            Logger.debug(TAG, "HttpException " + e);
            handleHttpError(e);
            return;
        }
        // The reply body is only logged. Any reply that raises no HttpException counts as success.
        Logger.debug(TAG,"Response is" + responseString);
        getCallback().onSuccess(new Result());
    }

    /**
     * Immutable inputs for one property write.
     */
    public static final class Params implements Input {
        private final String dataId;
        private final String propertyKey;
        private final String propertyValue;
        private final String baseUrl;

        public Params(final String dataId, final String propertyKey, final String propertyValue, final String baseUrl) {
            this.dataId = dataId;
            this.propertyKey = propertyKey;
            this.propertyValue = propertyValue;
            this.baseUrl = baseUrl;
        }

        String getDataId() {
            return dataId;
        }

        String getBaseUrl() {
            return baseUrl;
        }

        String getPropertyKey() {
            return propertyKey;
        }

        String getPropertyValue() {
            return propertyValue;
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
