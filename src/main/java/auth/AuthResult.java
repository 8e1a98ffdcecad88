package auth;

import net.jalvovia.HttpStatus;

/**
 * Immutable outcome of a sign-in attempt; every field is set once in the constructor.
 */
public class AuthResult {
    public final HttpStatus error;
    public final String token;
    public final int code;
    public final String state;
    public final String nonce;

    public AuthResult(HttpStatus error, String token, int code, String state, String nonce) {
        this.error = error;
        this.token = token;
        this.code = code;
        this.state = state;
        this.nonce = nonce;
    }
}
