/*
 * Exchanges an authorization code for tokens. run posts a form-encoded authorization_code grant
 * with the code verifier to baseUrl + "token". handleExistingUser then reads the access and
 * refresh tokens from the JSON reply, and handleTokens parses the access token to get the user id
 * and provider. Every path ends in exactly one onError or onSuccess on the task callback, except a
 * null request, which returns silently. HTTP failures become AuthError through handleOAuthError,
 * while bad replies or unparsable tokens become unknown().
 */
package auth;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import core.Logger;
import core.NetworkTask;
import net.jalvovia.HttpClient;
import net.jalvovia.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask
        extends NetworkTask<LoginTask.Request, LoginTask.Result, AuthError> {
    private static final String TAG = "LoginTask";

    /**
     * Immutable input for one exchange; the parser is passed in so the caller chooses how claims
     * are read.
     */
    public static final class Request implements Input {
        private final String code;
        private final String codeVerifier;
        private final String nonce;
        private final IdTokenParser idTokenParser;
        private final String clientId;
        private final String baseUrl;
        private final String redirectUri;

        public Request(
                @NonNull String code,
                @NonNull String codeVerifier,
                @NonNull String nonce,
                @NonNull IdTokenParser idTokenParser,
                @NonNull String clientId,
                @NonNull String baseUrl,
                @NonNull String redirectUri) {
            this.code = code;
            this.codeVerifier = codeVerifier;
            this.nonce = nonce;
            this.idTokenParser = idTokenParser;
            this.clientId = clientId;
            this.baseUrl = baseUrl;
            this.redirectUri = redirectUri;
        }

        @NonNull
        String getClientId() {
            return clientId;
        }

        @NonNull
        String getCode() {
            return code;
        }

        @NonNull
        String getCodeVerifier() {
            return codeVerifier;
        }

        @NonNull
        IdTokenParser getIdTokenParser() {
            return idTokenParser;
        }

        @NonNull
        String getBaseUrl() {
            return baseUrl;
        }

        @NonNull
        String getNonce() {
            return nonce;
        }

        @NonNull
        String getRedirectUri() {
            return redirectUri;
        }
    }

    /**
     * Immutable success output; userId is the token's sub claim and provider is the value mapped
     * by getIdentityProvider.
     */
    public static final class Result implements Output {
        private final String userId;
        private final IdentityProvider provider;
        private final String accessToken;
        private final String refreshToken;

        public Result(
                @NonNull String userId,
                @NonNull IdentityProvider provider,
                @NonNull String accessToken,
                @NonNull String refreshToken) {
            this.userId = userId;
            this.provider = provider;
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
        }

        @NonNull
        public String getAccessToken() {
            return accessToken;
        }

        @NonNull
        public String getRefreshToken() {
            return refreshToken;
        }

        @NonNull
        public IdentityProvider getProvider() {
            return provider;
        }

        @NonNull
        public String getUserId() {
            return userId;
        }
    }

    /**
     * Matches by substring of the idp_identifier claim in the fixed order Amazon, Google, Apple,
     * FaceBook, SonyDev, SonyProduction, and the first hit wins. For example, "google-x" maps to
     * Google, a string containing both "amazon" and "google" maps to Amazon, and anything else
     * yields None.
     */
    private IdentityProvider getIdentityProvider(@NonNull UserIdentity userIdentity) {
        IdentityProvider identityProvider = IdentityProvider.None;
        String provider = userIdentity.getProvider();
        if (provider.contains(IdentityProvider.Amazon.getValue())) {
            identityProvider = IdentityProvider.Amazon;
        } else if (provider.contains(IdentityProvider.Google.getValue())) {
            identityProvider = IdentityProvider.Google;
        } else if (provider.contains(IdentityProvider.Apple.getValue())) {
            identityProvider = IdentityProvider.Apple;
        } else if (provider.contains(IdentityProvider.FaceBook.getValue())) {
            identityProvider = IdentityProvider.FaceBook;
        } else if (provider.contains(IdentityProvider.SonyDev.getValue())) {
            identityProvider = IdentityProvider.SonyDev;
        } else if (provider.contains(IdentityProvider.SonyProduction.getValue())) {
            identityProvider = IdentityProvider.SonyProduction;
        }
        return identityProvider;
    }

    /**
     * The reply must carry non-empty refresh_token and access_token strings. A non-JSON body, a
     * missing field or an empty value reports unknown() and stops before any token parsing.
     */
    private void handleExistingUser(Request request, String response) {
        Logger.debug(TAG, "Already registered user response received");
        String refreshToken;
        String accessToken;
        try {
            JSONObject tokens = new JSONObject(response);
            refreshToken = tokens.getString("refresh_token");
            accessToken = tokens.getString("access_token");
        } catch (JSONException e) {
            Logger.debug(TAG, "JSONException " + e);
            getCallback().onError(AuthError.unknown());
            return;
        }
        if (refreshToken.isEmpty() || accessToken.isEmpty()) {
            // bail out
            getCallback().onError(AuthError.unknown());
            return;
        }
        handleTokens(request, refreshToken, accessToken);
    }

    private void handleTokens(Request request, String refreshToken, String accessToken) {
        // The access token itself is parsed for claims; a null result means the token was missing
        // a required claim.
        UserIdentity userIdentity = request.getIdTokenParser().parseIdToken(accessToken, request.getNonce());
        if (userIdentity == null) {
            getCallback().onError(AuthError.unknown());
            return;
        }
        Logger.debug(TAG, "MdcimUserId is " + userIdentity.getUserId());
        getCallback().onSuccess(new Result(userIdentity.getUserId(), getIdentityProvider(userIdentity), accessToken, refreshToken));
    }

    @Override
    protected void run(Request request) {
        // A null request ends without calling the callback, so anything waiting on the callback
        // gets no result.
        if (request == null) {
            return;
        }
        // Parameters are joined into the form body exactly as given; no encoding is applied here.
        String body = "grant_type=authorization_code" +
                "&code=" + request.getCode() +
                "&redirect_uri=" + request.getRedirectUri() +
                "&client_id=" + request.getClientId() +
                "&code_verifier=" + request.getCodeVerifier();

        Logger.debug(TAG, "Requesting tokens");

        String response;
        try {
            Logger.debug(TAG, request.getBaseUrl() +"token");
            // setFormHeaders sets only the content type; no Authorization header is sent with the
            // code exchange.
            response = AuthUtils.setFormHeaders(newHttpRequest())
                    .postString(request.getBaseUrl() + "token", body, 20000);
        } catch (HttpException e) {
            Logger.debug(TAG, "HttpException " + e);
            // handleOAuthError reports the error itself, so run must return without touching the
            // callback again.
            AuthError.handleOAuthError(e, getCallback());
            return;
        }
        handleExistingUser(request,response);
    }

    /**
     * Overridable so tests can supply a stub client; a fresh client is created for every run.
     */
    @VisibleForTesting
    protected HttpClient newHttpRequest() {
        return new HttpClient();
    }
}
