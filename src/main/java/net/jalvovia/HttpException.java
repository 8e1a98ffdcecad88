/*
 * A checked exception carrying an HttpStatus, which reads OK until setStatus changes it.
 */
package net.jalvovia;

public class HttpException extends Exception {
    private HttpStatus status = HttpStatus.OK;

    public HttpException() {
    }

    public HttpException(String message) {
        super(message);
    }

    public HttpStatus getStatus() {
        return this.status;
    }

    public void setStatus(HttpStatus status) {
        this.status = status;
    }
}
