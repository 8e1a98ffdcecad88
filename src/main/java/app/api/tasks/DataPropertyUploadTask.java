/*
 * Creates a data record holding one property and returns the id from the reply. run POSTs a body
 * with the usage and the nested key/value pair to the base URL plus "data/property", using
 * anonymous headers. It then reads data_id from the JSON reply. Failures while building the body,
 * in HTTP via the session-clearing handler, in parsing, or from an empty id all end the run with
 * an error. A null input returns with no callback.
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

public class DataPropertyUploadTask extends NetworkTask<DataPropertyUploadTask.Params, DataPropertyUploadTask.Result, ApiError> {

    private static final String TAG = "DataPropertyUploadTask";

    protected HttpClient createHttpClient() {
        return new HttpClient();
    }

    /**
     * HTTP failures are passed with the callback to ApiError.handleErrorWithSessionClear.
     */
    private void handleHttpError(HttpException error) {
        ApiError.handleErrorWithSessionClear(error, getCallback());
    }

    @Override
    protected void run(final Params input) {
        if (input == null) {
            return;
        }

        String dataId;

        JSONObject postData = new JSONObject();
        // The pair is nested under "data". Usage "u", key "color" and value "red" give
        // {"data_usage":"u","data":{"color":"red"}}.
        try {
            postData.put("data_usage", input.getDataUsage());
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
            responseString = ApiHeaders.addAnonHeaders(createHttpClient())
                    .postString(input.getBaseUrl() + "data/property", postData.toString(), 20000);
        } catch (HttpException e) {
            Logger.debug(TAG, "HttpException " + e);
            handleHttpError(e);
            return;
        }
        try {
            // A reply without data_id throws JSONException here and is reported as an unknown
            // error.
            dataId = new JSONObject(responseString).getString("data_id");
        } catch (JSONException e) {
            Logger.debug(TAG, "JSONException " + e);
            getCallback().onError(ApiError.createUnknown());
            return;
        }

        // An empty id counts as failure, so run only builds a Result around a non-empty id.
        if (!dataId.isEmpty()) {
            getCallback().onSuccess(new Result(dataId));
        } else {
            getCallback().onError(ApiError.createUnknown());
        }
    }

    /**
     * Immutable inputs for creating one property record.
     */
    public static final class Params implements Input {
        private final String dataUsage;
        private final String propertyKey;
        private final String propertyValue;
        private final String baseUrl;

        public Params(final String dataUsage, final String propertyKey, final String propertyValue, final String baseUrl) {
            this.dataUsage = dataUsage;
            this.propertyKey = propertyKey;
            this.propertyValue = propertyValue;
            this.baseUrl = baseUrl;
        }

        String getDataUsage() {
            return dataUsage;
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
     * Wraps the data id parsed from the reply.
     */
    public static final class Result implements Output {
        private final String dataId;

        public Result(final String dataId) {
            this.dataId = dataId;
        }
    }
}
