package auth;

import core.Logger;
import core.NetworkTask;
import core.RequestRunner;
import core.UrlHandler;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Runs a PKCE authorization code login: authorize() opens the login URL, and verifyState()
 * exchanges the returned code. authorize() must run first, since it sets the values verifyState()
 * checks and sends.
 */
public class AuthFlow {
    private final RequestRunner store;
    private final UrlHandler api;
    private final AuthCallback callback;
    private final AuthConfig config;
    private final IdTokenParser params;
    private final String country;
    private final LoginTask request;
    private static final String TAG = "b";
    private String challenge;
    private String nonce;
    private String state;

    public AuthFlow(AuthCallback callback, UrlHandler api, RequestRunner store, AuthConfig config, String country, IdTokenParser params) {
        this(callback, api, store, config, country, new LoginTask(), params);
    }

    AuthFlow(AuthCallback callback, UrlHandler api, RequestRunner store, AuthConfig config, String country, LoginTask request, IdTokenParser params) {
        this.callback = callback;
        this.api = api;
        this.store = store;
        this.config = config;
        this.country = country;
        this.request = request;
        this.params = params;
    }

    /**
     * 64 random bytes give 86 Base64url characters, inside the 43 to 128 range PKCE allows for a
     * verifier.
     */
    private static String createVerifier() {
        byte[] nonceBuffer = new byte[64];
        new SecureRandom().nextBytes(nonceBuffer);
        return Base64.encodeToString(nonceBuffer, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    private static String createNonce() {
        byte[] nonceBuffer = new byte[32];
        new SecureRandom().nextBytes(nonceBuffer);
        return Base64.encodeToString(nonceBuffer, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    private static String createState() {
        byte[] nonceBuffer = new byte[70];
        new SecureRandom().nextBytes(nonceBuffer);
        return Base64.encodeToString(nonceBuffer, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /**
     * SHA-256 digest of the verifier as Base64url without padding, so 32 bytes give 43 characters.
     * If SHA-256 or the charset is missing, the input is returned unhashed.
     */
    private static String createChallenge(String nonce) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(nonce.getBytes("ISO_8859_1"));
            String enc = Base64.encodeToString(messageDigest.digest(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            return enc;
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "SHA-256 is not supported on this device! Using plain challenge", e);
            return nonce;
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, "ISO-8859-1 encoding not supported on this device!", e);
            return nonce;
        }
    }

    /**
     * The session user id receives the access token, the session access token receives the refresh
     * token, and TokenStore receives the access token, the Bearer of the data API calls.
     */
    private void handleResult(LoginTask.Result result) {
        String userId = result.getAccessToken();
        String anonToken = result.getRefreshToken();
        config.getSessionStore().setUserId(userId);
        config.getSessionStore().setAccessToken(anonToken);

        TokenStore.getInstance().setToken(result.getAccessToken());
        callback.reportResult(result.getProvider());
    }

    /**
     * state must be non-null. If it differs from the state sent by authorize(), an unknown error
     * is reported and the code is never exchanged.
     */
    public void verifyState(String code, String state) {
        if (!state.equals(challenge)) {
            callback.reportError(AuthError.unknown());
            return;
        }

        store.execute(request, new LoginTask.Request(code, nonce, this.state, params,
                        config.getClientId(), config.getSignInBaseUrl(), config.getRedirectUri()),
                new NetworkTask.Callback<LoginTask.Result, AuthError>() {
                    @Override
                    public void onError(AuthError error) {
                        callback.reportError(error);
                    }

                    @Override
                    public void onSuccess(LoginTask.Result result) {
                        handleResult(result);
                    }
                });
    }

    /**
     * Each call replaces the stored values, so only the most recent URL can be completed.
     */
    public void authorize() {
        nonce = createVerifier();
        state = createNonce();
        Logger.info(TAG, "Nonce is" + state);
        challenge = createState();
        String url = config.getSignInBaseUrl() + "user/authorize?client_id=" + config.getClientId() +
                "&redirect_uri=" + config.getRedirectUri() +
                "&response_mode=query&response_type=code&scope=openid%20profile&claims=%7B%22id_token%22%3A%7B%22idp_identifier%22%3Anull%7D%2C%22userinfo%22%3A%7B%22idp_identifier%22%3Anull%7D%7D" +
                "&country=" + country;

        if (config.getLoginType() != AuthConfig.LoginType.NONE) {
            url += "&prompt=" + config.getLoginType().getValue();
        }

        url += "&state=" + challenge +
                "&nonce=" + state +
                "&code_challenge=" + createChallenge(nonce) +
                "&code_challenge_method=S256";
        api.openUrl(url);
    }
}
