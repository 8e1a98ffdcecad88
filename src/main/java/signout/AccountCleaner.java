package signout;

import app.auth.AnonymousIdStore;

import auth.AuthConfig;
import auth.TokenStore;

public class AccountCleaner {
    /**
     * Clears the session user id, client info, the shared token and both anonymous ids; the
     * session access token is not touched.
     */
    public static void clearAccountData(AuthConfig session) {
        session.getSessionStore().setUserId(null);
        session.getClientInfo().setValue(null);
        TokenStore.getInstance().setToken(null);
        AnonymousIdStore.getInstance().setAnonIdToken(null);
        AnonymousIdStore.getInstance().setAnonId(null);
    }
}
