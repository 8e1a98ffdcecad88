/*
 * Receives AuthFlow's outcome: an AuthError, or the provider from a completed token exchange.
 */
package auth;

public interface AuthCallback {
    void reportError(AuthError error);

    void reportResult(IdentityProvider provider);
}
