/*
 * Outcome categories for requests: most values mirror HTTP response codes, and the last four mark
 * failures set by HttpErrors.
 */
package net.jalvovia;

public enum HttpStatus {
    OK,
    Created,
    BadRequest,
    Unauthorized,
    Forbidden,
    NotFound,
    NotAcceptable,
    RequestTimeout,
    Conflict,
    RequestEntityTooLarge,
    TooManyRequests,
    InternalServerError,
    NotImplemented,
    BadGateway,
    ServiceUnavailable,
    Unknown,
    NetworkError,
    ApplicationException,
    SocketTimeoutError,
    SSLException
}
