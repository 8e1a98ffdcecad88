/*
 * Plain value with three final fields set once in the constructor. BdaInitializer.fail builds it
 * from an ApiError's status, error code and message.
 */
package bda;

import net.jalvovia.HttpStatus;

/**
 * Why the anonymous id could not be obtained: the HTTP status, the API's error_code as message and
 * its message as detail.
 */
public class BdaError {
    private final HttpStatus errorType;
    private final String message;
    private final String detail;

    public BdaError(HttpStatus errorType, String message, String detail) {
        this.errorType = errorType;
        this.message = message;
        this.detail = detail;
    }

    public HttpStatus getErrorType() {
        return errorType;
    }

    public String getMessage() {
        return message;
    }

    public String getDetail() {
        return detail;
    }
}
