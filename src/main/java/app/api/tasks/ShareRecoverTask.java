/*
 * POSTs an app id and a user credential to the "share/recover" endpoint and returns the anoid,
 * anoid token and share user from the reply. It reads the same three fields that AnoidShareTask
 * reads. run builds the JSON body and sends it with ID-token headers built from the AuthConfig.
 * Building, HTTP, header-state and parse failures each end the run after reporting an error. Any
 * empty field also fails, and a null input returns with no callback.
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

public class ShareRecoverTask extends NetworkTask<ShareRecoverTask.Params, ShareRecoverTask.Result, ApiError> {

    private static final String TAG = "ShareRecoverTask";

    /**
     * Override point for the client. A fresh one is made for every run.
     */
    protected HttpClient createHttpClient() {
        return new HttpClient();
    }

    /**
     * HTTP failures go with the callback to ApiError.handleErrorLogCode, as in the two anoid
     * tasks.
     */
    private void handleHttpError(HttpException error) {
        ApiError.handleErrorLogCode(error, getCallback());
    }

    @Override
    protected void run(final Params input) {
        if (input == null) {
            return;
        }

        String responseString;
        String anoid;
        String anoidToken;
        String shareUser;

        JSONObject postData = new JSONObject();
        try {
            // The app id is sent under the "usage" key. Unlike AnoidShareTask, no "mode" field is
            // added, so the body is {"usage":appId,"user_credential":credential}.
            postData.put("usage", input.getAppId());
            postData.put("user_credential", input.getUserCredential());
        } catch (JSONException e) {
            Logger.debug(TAG, "JSONException " + e);
            getCallback().onError(ApiError.createUnknown());
            return;
        }
        // These log lines follow body building, so a JSONException above returns before either
        // value is logged.
        Logger.debug(TAG, "AppId is " + input.getAppId());
        // The credential itself is never written to the log.
        Logger.debug(TAG, "UserCredential is " + (input.getUserCredential() == null ? "null" : "set"));

        try {
            // Only the AuthConfig feeds the headers; the credential travels in the body. The base
            // URL must end with a slash because "share/recover" is appended directly.
            responseString = ApiHeaders.addIdTokenHeaders(createHttpClient(), input.getToken())
                    .postString(input.getBaseUrl() + "share/recover", postData.toString(), 20000);
        } catch (HttpException e) {
            Logger.debug(TAG, "HttpException " + e);
            handleHttpError(e);
            return;
        } catch (IllegalStateException ise) {
            getCallback().onError(ApiError.createUnknown());
            Logger.error(TAG, "Id Token is null");
            return;
        }


        JSONObject response;
        try {
            response = new JSONObject(responseString);
            anoid = response.getString("anoid");
            anoidToken = response.getString("anoid_token");
            // All three keys are required. A reply missing share_user throws JSONException and
            // becomes an unknown error.
            shareUser = response.getString("share_user");
        } catch (JSONException e) {
            Logger.debug(TAG, "JSONException " + e);
            getCallback().onError(ApiError.createUnknown());
            return;
        }

        // An empty value in any of the three fields turns an otherwise parsed reply into onError.
        if (!anoid.isEmpty() && !anoidToken.isEmpty() && !shareUser.isEmpty()) {
            getCallback().onSuccess(new Result(anoid, anoidToken, shareUser));
        } else {
            getCallback().onError(ApiError.createUnknown());
        }
    }

    /**
     * Immutable inputs, read through package-private getters during run.
     */
    public static final class Params implements Input {
        private final String appId;
        private final String userCredential;
        private final String baseUrl;
        private final AuthConfig token;

        public Params(final String appId, final String userCredential, final String baseUrl, final AuthConfig token) {
            this.appId = appId;
            this.userCredential = userCredential;
            this.baseUrl = baseUrl;
            this.token = token;
        }

        String getAppId() {
            return appId;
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
     * Holds the three non-empty values parsed from a successful reply.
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
