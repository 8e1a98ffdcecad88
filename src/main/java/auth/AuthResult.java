/*
 * Immutable failure details that AccountListener callbacks receive: HTTP status, error name,
 * numeric code, description and extra error data, all set once in the constructor.
 */
package auth;

import net.jalvovia.HttpStatus;

public class AuthResult {
    public final HttpStatus httpResponse;
    public final String error;
    public final int code;
    public final String description;
    public final String extraErrorData;

    public AuthResult(HttpStatus httpResponse, String error, int code, String description, String extraErrorData) {
        this.httpResponse = httpResponse;
        this.error = error;
        this.code = code;
        this.description = description;
        this.extraErrorData = extraErrorData;
    }
}
