/*
 * Sends a GET with anonymous headers to baseUrl + "data/property/<propertyId>". It then reads two
 * levels from the JSON reply: first the property_data object, then the field named by
 * propertyName. Unlike the token-based tasks, it never sees an IllegalStateException from header
 * setup, because addAnonHeaders has no throwing path. On a 401, HTTP errors are routed through
 * handleErrorWithSessionClear, which resets the anonymous session in SessionStore instead of the
 * auth token.
 */
package app.api.tasks;

import app.auth.ApiError;
import app.auth.ApiHeaders;

import core.Logger;
import core.NetworkTask;

import net.jalvovia.HttpClient;
import net.jalvovia.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one named field of a property's property_data with anonymous headers. It uses the same URL
 * as DeletePropertyTask, but with GET.
 */
public class GetPropertyValueTask extends NetworkTask<GetPropertyValueTask.PropertyValueRequest, GetPropertyValueTask.PropertyValueResult, ApiError> {

    /**
     * propertyId is inserted into the path unescaped, and baseUrl needs a trailing slash: "api/"
     * with id "p1" gives "api/data/property/p1".
     */
    public static final class PropertyValueRequest implements NetworkTask.Request {
        private final String propertyId;
        private final String propertyName;
        private final String baseUrl;

        public PropertyValueRequest(String propertyId, String propertyName, String baseUrl) {
            this.propertyId = propertyId;
            this.propertyName = propertyName;
            this.baseUrl = baseUrl;
        }

        String getPropertyId() {
            return this.propertyId;
        }

        String getBaseUrl() {
            return this.baseUrl;
        }

        String getPropertyName() {
            return this.propertyName;
        }
    }

    public static final class PropertyValueResult implements NetworkTask.Result {
        private final String name;
        private final String value;

        /**
         * Pairs the requested field name with the value read for it; the value is null only if the
         * server returns JSON null coerced by getString.
         */
        public PropertyValueResult(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    /**
     * On a 401 this nulls both SessionStore values, so the next anonymous request is sent without
     * the old id or token.
     */
    private void handleError(HttpException e) {
        ApiError.handleErrorWithSessionClear(e, getCallback());
    }

    private static final String TAG = "GetPropertyValueTask";

    @Override
    protected void run(PropertyValueRequest request) {
        // A null request produces no callback at all.
        if (request == null) return;

        String response;
        try {
            // The anonymous id and token headers are read from SessionStore at this moment, so
            // they reflect any earlier clearing after a 401.
            response = ApiHeaders.addAnonHeaders(createClient()).getString(request.getBaseUrl() + "data/property/" + request.getPropertyId(), 20 * 1000);
        } catch (HttpException e) {
            Logger.debug(TAG, "HttpException " + e);
            handleError(e);
            return;
        }
        Logger.debug(TAG, "Response is" + response);
        // parse the json response
        JSONObject propData;
        // Fails when the body is not an object or has no property_data object.
        try {
            JSONObject jsonObject = new JSONObject(response);
            propData = jsonObject.getJSONObject("property_data");
        } catch (JSONException e) {
            Logger.debug(TAG, "JSONException " + e);
            getCallback().onError(ApiError.createUnknown());
            return;
        }

        String propValue;
        try {
            // Worked case: with {"property_data":{"color":"red"}}, propertyName "color" yields
            // "red", while "size" makes getString throw and the task reports an unknown error.
            propValue = propData.getString(request.getPropertyName());
        } catch (JSONException e) {
            Logger.debug(TAG, "JSONException " + e);
            getCallback().onError(ApiError.createUnknown());
            return;
        }

        getCallback().onSuccess(new PropertyValueResult(request.getPropertyName(), propValue));
    }

    protected HttpClient createClient() {
        return new HttpClient();
    }
}
