package auth;

public class TokenUtil {
    /**
     * True only for a non-null, non-empty stored access token; an empty string counts as no token.
     */
    public static boolean hasToken(SessionStore storage) {
        return storage.getAccessToken() != null && !storage.getAccessToken().isEmpty();
    }
}
