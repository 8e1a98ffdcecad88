/*
 * Lazily created, process-wide holder of one bearer token, read by AuthUtils.setAuthHeaders and
 * cleared by AuthError on an authError code.
 */
package auth;

public class TokenStore {
    private static TokenStore instance;
    private String token;

    private TokenStore() {
    }

    public static TokenStore getInstance() {
        if(instance == null) {
            instance = new TokenStore();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
