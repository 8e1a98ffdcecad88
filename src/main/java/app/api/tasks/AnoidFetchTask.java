/*
 * Fetches an anoid and its token for one app usage with a single GET request and reports the
 * outcome through the task callback. run builds the request URL from Params and passes the user
 * credential and AuthConfig to ApiHeaders to set the headers. It then parses the JSON body and
 * checks both fields. Each failure path reports through ApiError or onError and then ends the run.
 * Success wraps both strings in a Result, and a null input ends the run with no callback at all.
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

public class AnoidFetchTask extends NetworkTask<AnoidFetchTask.Params, AnoidFetchTask.Result, ApiError> {

    private static final String TAG = "AnoidFetchTask";

    /**
     * Override point for the HTTP client. run asks for a fresh one on every request, so no client
     * state carries over between runs.
     */
    protected HttpClient createHttpClient() {
        return new HttpClient();
    }

    /**
     * HTTP failures are handed, together with the callback, to ApiError.handleErrorLogCode rather
     * than reported here.
     */
    private void handleHttpError(HttpException error) {
        ApiError.handleErrorLogCode(error, getCallback());
    }

    @Override
    protected void run(final Params input) {
        // A null input returns before any request, and neither onSuccess nor onError is called.
        if (input == null) {
            return;
        }

        String responseString;
        String anoid;
        String anoidToken;

        try {
            // The base URL is joined with no separator, so it must end with a slash: base "x/" and
            // app id "42" give "x/anoid?usage=42". The credential goes only into headers, not the
            // URL.
            responseString = ApiHeaders.addAnonShareHeaders(createHttpClient(), input.getUserCredential(), input.getToken())
                    .getString(input.getBaseUrl() + "anoid?usage=" + input.getAppId(), 20000);
        } catch (HttpException e) {
            Logger.debug(TAG, "HttpException " + e);
            handleHttpError(e);
            return;
        }catch (IllegalStateException ise){
            getCallback().onError(ApiError.createUnknown());
            Logger.error(TAG, "Id Token is null");
            return;
        }

        // The response body carries a token, so only its arrival is logged.
        Logger.debug(TAG,"Response received");
        try {
            JSONObject response = new JSONObject(responseString);
            anoid = response.getString("anoid");
            anoidToken = response.getString("anoid_token");
        } catch (JSONException e) {
            Logger.debug(TAG, "JSONException " + e);
            getCallback().onError(ApiError.createUnknown());
            return;
        }

        // Missing keys already failed during parsing. This check also rejects values that are
        // present but empty, so run never builds a Result with an empty field.
        if (!anoid.isEmpty() && !anoidToken.isEmpty()) {
            getCallback().onSuccess(new Result(anoid, anoidToken));
        } else {
            getCallback().onError(ApiError.createUnknown());
        }
    }

    /**
     * Immutable request inputs. The getters are package-private, so only code in this package can
     * read them.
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
     * Holds the two values parsed from the reply, set once in the constructor.
     */
    public static final class Result implements Output {
        private final String anoid;
        private final String anoidToken;

        public Result(final String Anoid, final String AnoidToken) {
            this.anoid = Anoid;
            this.anoidToken = AnoidToken;
        }

        public String getAnoid() {
            return anoid;
        }

        public String getAnoidToken() {
            return anoidToken;
        }
    }

}
