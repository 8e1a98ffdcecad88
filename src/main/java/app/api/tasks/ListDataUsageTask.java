/*
 * Lists the data ids registered for one data-usage value. run sends an anonymous GET to baseUrl +
 * "data/property?data_usage=<dataUsage>" and reads the data_ids array out of the JSON reply. Each
 * element is copied as a string into a list, which the callback receives as a DataUsageResult.
 * HTTP errors clear the anonymous session on a 401 via handleErrorWithSessionClear, and parse
 * failures become an unknown ApiError.
 */
package app.api.tasks;

import app.auth.ApiError;
import app.auth.ApiHeaders;

import core.Logger;
import core.NetworkTask;

import java.util.ArrayList;
import java.util.List;

import net.jalvovia.HttpClient;
import net.jalvovia.HttpException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListDataUsageTask extends NetworkTask<ListDataUsageTask.DataUsageRequest, ListDataUsageTask.DataUsageResult, ApiError> {

    /**
     * dataUsage goes into the query string without encoding, so it should already be URL-safe.
     * baseUrl needs a trailing slash.
     */
    public static final class DataUsageRequest implements NetworkTask.Request {
        private final String dataUsage;
        private final String baseUrl;

        public DataUsageRequest(String dataUsage, String baseUrl) {
            this.dataUsage = dataUsage;
            this.baseUrl = baseUrl;
        }

        String getDataUsage() {
            return this.dataUsage;
        }

        String getBaseUrl() {
            return this.baseUrl;
        }
    }

    public static final class DataUsageResult implements NetworkTask.Result {
        private final List<String> dataIds;

        /**
         * Stores the given list itself; getDataIds returns that same instance.
         */
        public DataUsageResult(List<String> propIds) {
            this.dataIds = propIds;
        }

        public List<String> getDataIds() {
            return this.dataIds;
        }
    }

    private void handleError(HttpException e) {
        ApiError.handleErrorWithSessionClear(e, getCallback());
    }

    private static final String TAG = "ListDataUsageTask";

    @Override
    protected void run(DataUsageRequest request) {
        // Returns without a callback when there is no request.
        if (request == null) return;

        String response;
        try {
            // Anonymous headers come from SessionStore and do not throw, so only HttpException
            // needs catching here.
            response = ApiHeaders.addAnonHeaders(createClient()).getString(request.getBaseUrl() + "data/property?data_usage=" + request.getDataUsage(), 20 * 1000);
        } catch (HttpException e) {
            Logger.debug(TAG, "HttpException " + e);
            handleError(e);
            return;
        }
        Logger.debug(TAG, "Response is" + response);
        // parse the json array
        JSONArray propArray;
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Fails when the body is not an object or data_ids is missing or not an array.
            propArray = jsonObject.getJSONArray("data_ids");
        } catch (JSONException e) {
            Logger.debug(TAG, "JSONException " + e);
            getCallback().onError(ApiError.createUnknown());
            return;
        }
        List<String> propIds = new ArrayList<>();
        // Example: {"data_ids":["a","b"]} gives ["a","b"]. An error on any element abandons the
        // whole list and reports an unknown error instead.
        try {
            for (int i = 0; i < propArray.length(); i++) {
                propIds.add(propArray.getString(i));
            }
        } catch (JSONException e) {
            Logger.debug(TAG, "JSONException " + e);
            getCallback().onError(ApiError.createUnknown());
            return;
        }

        getCallback().onSuccess(new DataUsageResult(propIds));
    }

    /**
     * Overridable factory, so a subclass can supply a different client for the single request.
     */
    protected HttpClient createClient() {
        return new HttpClient();
    }
}
