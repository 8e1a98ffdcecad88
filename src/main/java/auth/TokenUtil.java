package auth;

public class TokenUtil {
    /**
     * True only for a non-null, non-empty stored user id; an empty string counts as no token.
     */
    public static boolean hasToken(SessionStore storage) {
        return storage.getUserId() != null && !storage.getUserId().isEmpty();
    }
}
