/*
 * Maps HTTP status codes to HttpStatus values and builds the HttpException raised on the clients'
 * failure paths.
 */
package net.jalvovia;

/**
 * Its throw helpers always throw a checked HttpException. Code after a call to one of them never
 * runs.
 */
final class HttpErrors {
    HttpErrors() {
    }

    /**
     * Only the listed codes have their own value; every other code, including 204, maps to
     * Unknown. Code 408 maps to NetworkError, not RequestTimeout.
     */
    static HttpStatus statusFromCode(int code) {
        switch (code) {
            case 200:
                return HttpStatus.OK;
            case 201:
                return HttpStatus.Created;
            case 400:
                return HttpStatus.BadRequest;
            case 401:
                return HttpStatus.Unauthorized;
            case 403:
                return HttpStatus.Forbidden;
            case 404:
                return HttpStatus.NotFound;
            case 406:
                return HttpStatus.NotAcceptable;
            case 408:
                return HttpStatus.NetworkError;
            case 409:
                return HttpStatus.Conflict;
            case 429:
                return HttpStatus.TooManyRequests;
            case 500:
                return HttpStatus.InternalServerError;
            case 501:
                return HttpStatus.NotImplemented;
            case 502:
                return HttpStatus.BadGateway;
            case 503:
                return HttpStatus.ServiceUnavailable;
            default:
                return HttpStatus.Unknown;
        }
    }

    /**
     * Raised for malformed URLs and for failures while reading a response body.
     */
    static void throwApplicationException() throws HttpException {
        HttpException ex = new HttpException();
        ex.setStatus(HttpStatus.ApplicationException);
        sneakyThrow(ex);
    }

    /**
     * Raised for timeouts on requests that send a body and for other I/O failures.
     */
    static void throwNetworkException() throws HttpException {
        HttpException ex = new HttpException();
        ex.setStatus(HttpStatus.NetworkError);
        sneakyThrow(ex);
    }

    /**
     * Raised only by openGet, for SSL failures.
     */
    static void throwSslException() throws HttpException {
        HttpException ex = new HttpException();
        ex.setStatus(HttpStatus.SSLException);
        sneakyThrow(ex);
    }

    /**
     * Raised only by openGet, when a socket times out.
     */
    static void throwSocketTimeoutException() throws HttpException {
        HttpException ex = new HttpException();
        ex.setStatus(HttpStatus.SocketTimeoutError);
        sneakyThrow(ex);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
