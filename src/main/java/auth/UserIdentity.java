/*
 * Pairs a user id with a raw provider string; IdTokenParser fills them from the sub and
 * idp_identifier claims, and LoginTask maps the provider to IdentityProvider.
 */
package auth;

import androidx.annotation.NonNull;

public class UserIdentity {
    private String userId;
    private String provider;

    public UserIdentity(@NonNull String userId, @NonNull String provider) {
        this.userId = userId;
        this.provider = provider;
    }


    @NonNull
    public String getProvider() {
        return provider;
    }

    @NonNull
    public String getUserId() {
        return userId;
    }
}
