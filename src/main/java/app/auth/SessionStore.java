/*
 * Single shared holder for the anonymous id and token. ApiHeaders reads both values, and ApiError
 * clears them after a 401.
 */
package app.auth;

public class SessionStore {
    private static SessionStore instance;

    private String anonId;
    private String anonIdToken;

    private SessionStore(){}

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static SessionStore getInstance() {
        if (instance == null) {
            instance = new SessionStore();
        }
        return instance;
    }

    public String getAnonId() {
        return anonId;
    }

    public String getAnonIdToken() {
        return anonIdToken;
    }

    public void setAnonId(String anonId) {
        this.anonId = anonId;
    }

    public void setAnonIdToken(String anonIdToken) {
        this.anonIdToken = anonIdToken;
    }

}
