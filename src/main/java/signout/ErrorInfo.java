/*
 * Holds a failed sign-out step's details, with reason naming the step. In SignoutSequence, message
 * gets an API or auth error's code string, and retryCount and extra are filled only from
 * reinitialization errors.
 */
package signout;

import net.jalvovia.HttpStatus;

public class ErrorInfo {
    public enum ErrorReason {
        DeleteAccount,
        Signout,
        FileDeletion,
        DataDeletion,
        MediaDataKeyAcquirement,
    }

    final public HttpStatus code;

    final public String message;

    public final int retryCount;

    public final String detail;

    public final String extra;

    final public ErrorReason reason;

    public ErrorInfo(HttpStatus code, String message, int retryCount, String detail, String extra, ErrorReason reason) {
        this.code = code;
        this.message = message;
        this.retryCount = retryCount;
        this.detail = detail;
        this.extra = extra;
        this.reason = reason;
    }
}
