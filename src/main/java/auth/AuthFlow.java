/*
 * Runs a PKCE authorization-code sign-in in two calls that must come in order. authorize() makes a
 * fresh verifier, nonce and state, keeps them in fields, and opens the authorize URL through
 * UrlHandler with the state, nonce and SHA-256 challenge. verifyState() takes the code and state
 * from the redirect; when the state matches, LoginTask exchanges the code using the stored
 * verifier and nonce, and handleResult stores the tokens before reporting the provider. Each
 * failure reaches AuthCallback.reportError.
 */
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

public class AuthFlow {
    private final RequestRunner requestRunner;
    private final UrlHandler urlHandler;
    private final AuthCallback callback;
    private final AuthConfig config;
    private final IdTokenParser idTokenParser;
    private final String country;
    private final LoginTask loginTask;
    private static final String TAG = "AuthFlow";
    /**
     * state, codeVerifier and nonce are null until authorize() runs, and each later authorize()
     * replaces all three, so a redirect from an earlier attempt no longer matches.
     */
    private String state;
    private String codeVerifier;
    private String nonce;

    public AuthFlow(AuthCallback callback, UrlHandler urlHandler, RequestRunner requestRunner, AuthConfig config, String country, IdTokenParser idTokenParser) {
        this(callback, urlHandler, requestRunner, config, country, new LoginTask(), idTokenParser);
    }

    AuthFlow(AuthCallback callback, UrlHandler urlHandler, RequestRunner requestRunner, AuthConfig config, String country, LoginTask loginTask, IdTokenParser idTokenParser) {
        this.callback = callback;
        this.urlHandler = urlHandler;
        this.requestRunner = requestRunner;
        this.config = config;
        this.country = country;
        this.loginTask = loginTask;
        this.idTokenParser = idTokenParser;
    }

    /**
     * 64 random bytes give an 86-character verifier in URL-safe Base64 with no padding or line
     * breaks.
     */
    private static String createVerifier() {
        byte[] nonceBuffer = new byte[64];
        new SecureRandom().nextBytes(nonceBuffer);
        return Base64.encodeToString(nonceBuffer, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /**
     * 32 random bytes give a 43-character nonce.
     */
    private static String createNonce() {
        byte[] nonceBuffer = new byte[32];
        new SecureRandom().nextBytes(nonceBuffer);
        return Base64.encodeToString(nonceBuffer, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /**
     * 70 random bytes give a 94-character state.
     */
    private static String createState() {
        byte[] nonceBuffer = new byte[70];
        new SecureRandom().nextBytes(nonceBuffer);
        return Base64.encodeToString(nonceBuffer, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /**
     * The 32-byte SHA-256 digest of the verifier encodes to 43 characters; if either lookup
     * throws, the error is logged and the verifier itself is returned.
     */
    private static String createChallenge(String verifier) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(verifier.getBytes("ISO_8859_1"));
            return Base64.encodeToString(messageDigest.digest(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "SHA-256 is not supported on this device! Using plain challenge", e);
            return verifier;
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, "ISO-8859-1 encoding not supported on this device!", e);
            return verifier;
        }
    }

    /**
     * The session store receives the access and refresh tokens, and TokenStore receives the access
     * token, the Bearer of the data API calls.
     */
    private void handleResult(LoginTask.Result result) {
        config.getSessionStore().setAccessToken(result.getAccessToken());
        config.getSessionStore().setRefreshToken(result.getRefreshToken());

        TokenStore.getInstance().setToken(result.getAccessToken());
        callback.reportResult(result.getProvider());
    }

    public void verifyState(String code, String state) {
        // Only the state from the latest authorize() passes; any other value ends with
        // AuthError.unknown() and no request is sent.
        if (!state.equals(this.state)) {
            callback.reportError(AuthError.unknown());
            return;
        }

        // The stored verifier goes out only now, together with the code and nonce; errors are
        // forwarded and a result goes to handleResult.
        requestRunner.execute(loginTask, new LoginTask.Request(code, codeVerifier, nonce, idTokenParser,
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

    public void authorize() {
        codeVerifier = createVerifier();
        nonce = createNonce();
        Logger.info(TAG, "Nonce is" + nonce);
        state = createState();
        // Client id, redirect URI and country are appended as given, without further encoding; the
        // fixed part asks for a code in the query string, openid and profile scopes, and a
        // pre-encoded claims value.
        String url = config.getSignInBaseUrl() + "user/authorize?client_id=" + config.getClientId() +
                "&redirect_uri=" + config.getRedirectUri() +
                "&response_mode=query&response_type=code&scope=openid%20profile&claims=%7B%22id_token%22%3A%7B%22idp_identifier%22%3Anull%7D%2C%22userinfo%22%3A%7B%22idp_identifier%22%3Anull%7D%7D" +
                "&country=" + country;

        // A prompt parameter is added only for login types other than NONE.
        if (config.getLoginType() != AuthConfig.LoginType.NONE) {
            url += "&prompt=" + config.getLoginType().getValue();
        }

        // Only the challenge derived from the verifier is sent here; verifyState later checks the
        // returned state against the one appended now.
        url += "&state=" + state +
                "&nonce=" + nonce +
                "&code_challenge=" + createChallenge(codeVerifier) +
                "&code_challenge_method=S256";
        urlHandler.openUrl(url);
    }
}
