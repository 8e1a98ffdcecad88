/*
 * Carries an HTTP status code alongside the IOException message, so code that catches IOException
 * can still tell statuses apart.
 */
package api;

import java.io.IOException;

/**
 * A non-200 answer from the server, with its status and the server's error text.
 */
public class HttpError extends IOException {
    private final int status;

    public HttpError(int status, String message) {
        super(message);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
