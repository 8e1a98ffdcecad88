package signout;

import app.auth.SessionStore;

import auth.AuthConfig;
import auth.TokenStore;

public class AccountCleaner {
    /**
     * Clears the session access token, client info, the shared token and both anonymous ids; the
     * session refresh token is not touched.
     */
    public static void clearAccountData(AuthConfig session) {
        session.getSessionStore().setAccessToken(null);
        session.getClientInfo().setToken(null);
        TokenStore.getInstance().setToken(null);
        SessionStore.getInstance().setAnonIdToken(null);
        SessionStore.getInstance().setAnonId(null);
    }
}
