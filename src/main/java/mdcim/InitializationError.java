/*
 * An immutable value that InitializationRunner fills from the AuthError of a failed renewal and
 * passes to InitializationCallback.onFailure; every field is set once in the constructor.
 */
package mdcim;

import net.jalvovia.HttpStatus;

/**
 * Why the sign-in token could not be made ready: the HTTP status of the failed renewal, its error
 * code as message and its description as detail.
 */
public class InitializationError {
    private final HttpStatus errorType;
    private final String message;
    /**
     * InitializationRunner passes 0 here.
     */
    private final int retryCount;
    private final String detail;
    /**
     * InitializationRunner passes null here, so a reader of getExtra must allow null.
     */
    private final String extra;

    public InitializationError(HttpStatus errorType, String message, int retryCount, String detail, String extra) {
        this.errorType = errorType;
        this.message = message;
        this.retryCount = retryCount;
        this.detail = detail;
        this.extra = extra;
    }

    public HttpStatus getErrorType() {
        return errorType;
    }

    public String getMessage() {
        return message;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getDetail() {
        return detail;
    }

    public String getExtra() {
        return extra;
    }
}
