/*
 * Asks the server to create an anoid share by POSTing a JSON body, and returns the anoid, its
 * token and the share user. run first builds the body from Params with a fixed mode of "basic". It
 * sends the body to the base URL plus "anoid" with ID-token headers built from the AuthConfig,
 * then reads three string fields from the reply. Any failure while building JSON, in HTTP, in
 * header state or in parsing ends the run after reporting an error. A null input ends it with no
 * callback.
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

public class AnoidShareTask extends NetworkTask<AnoidShareTask.Params, AnoidShareTask.Result, ApiError> {

    private static final String TAG = "AnoidShareTask";

    /**
     * Override point for the client. A new one is created for each run.
     */
    protected HttpClient createHttpClient() {
        return new HttpClient();
    }

    /**
     * HTTP failures go, with the callback, to the same ApiError.handleErrorLogCode path the fetch
     * task uses.
     */
    private void handleHttpError(HttpException error) {
        ApiError.handleErrorLogCode(error, getCallback());
    }

    @Override
    protected void run(final Params input) {
        if(input == null){
            return;
        }

        String responseString;
        String anoid;
        String anoidToken;
        String shareUser;

        // The body sent is {"usage":..., "mode":"basic", "user_credential":...}. A JSONException
        // while filling it aborts before any request is made.
        JSONObject postData = new JSONObject();
        try {
            postData.put("usage", input.getUsage());
            postData.put("mode", "basic");
            postData.put("user_credential", input.getUserCredential());
        } catch (JSONException e) {
            Logger.debug(TAG,"JSONException " + e);
            getCallback().onError(ApiError.createUnknown());
            return;
        }

        try {
            // Only the AuthConfig feeds the headers here; the user credential travels in the body
            // instead. The base URL must end with a slash because "anoid" is appended directly.
            responseString = ApiHeaders.addIdTokenHeaders(createHttpClient(), input.getToken())
                    .postString(input.getBaseUrl() + "anoid", postData.toString(), 20000);
        } catch (HttpException e) {
            Logger.debug(TAG,"HttpException " + e);
            handleHttpError(e);
            return;
        }catch (IllegalStateException ise){
            getCallback().onError(ApiError.createUnknown());
            Logger.error(TAG, "Id Token is null");
            return;
        }

        JSONObject response;
        try {
            response = new JSONObject(responseString);
            anoid = response.getString("anoid");
            anoidToken = response.getString("anoid_token");
            // share_user is required. A reply carrying only anoid and anoid_token throws
            // JSONException here and becomes an unknown error.
            shareUser = response.getString("share_user");
        } catch (JSONException e) {
            Logger.debug(TAG,"JSONException " + e);
            getCallback().onError(ApiError.createUnknown());
            return;
        }

        // All three values must be non-empty. For example, a reply with a valid anoid and
        // anoid_token but an empty share_user still yields onError.
        if (!anoid.isEmpty() && !anoidToken.isEmpty() && !shareUser.isEmpty()) {
            getCallback().onSuccess(new Result(anoid, anoidToken, shareUser));
        }else{
            getCallback().onError(ApiError.createUnknown());
        }
    }

    /**
     * Immutable inputs, read only through the package-private getters during run.
     */
    public static final class Params implements Input {
        private final String usage;
        private final String userCredential;
        private final String baseUrl;
        private final AuthConfig token;


        public Params(final String usage, final String userCredential, final String baseUrl, final AuthConfig token) {
            this.usage = usage;
            this.userCredential = userCredential;
            this.baseUrl = baseUrl;
            this.token = token;
        }

        String getUsage() {
            return usage;
        }

        String getBaseUrl() {
            return baseUrl;
        }

        AuthConfig getToken() {
            return token;
        }

        String getUserCredential() {
            return userCredential;
        }
    }


    /**
     * Holds the three non-empty values taken from a successful reply.
     */
    public static final class Result implements Output {
        private final String anoid;
        private final String anoidToken;
        private final String shareUser;

        public Result(final String Anoid, final String AnoidToken, final String ShareUser) {
            this.anoid = Anoid;
            this.anoidToken = AnoidToken;
            this.shareUser = ShareUser;
        }

        public String getShareUser() {
            return shareUser;
        }

        public String getAnoid() {
            return anoid;
        }

        public String getAnoidToken() {
            return anoidToken;
        }
    }
}
