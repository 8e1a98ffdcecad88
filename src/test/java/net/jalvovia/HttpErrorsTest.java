/*
 * Checks HttpErrors: 200, 401 and 404 map to their statuses, 408 maps to a network error, an
 * unlisted code such as 204 maps to Unknown, and throwSslException throws an HttpException
 * carrying SSLException.
 */
package net.jalvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class HttpErrorsTest {
    @Test
    public void statusCodesMapToTheStatusesTheCallersCompare() {
        assertEquals(HttpStatus.OK, HttpErrors.statusFromCode(200));
        assertEquals(HttpStatus.Unauthorized, HttpErrors.statusFromCode(401));
        assertEquals(HttpStatus.NotFound, HttpErrors.statusFromCode(404));
        assertEquals(HttpStatus.NetworkError, HttpErrors.statusFromCode(408));
        assertEquals(HttpStatus.Unknown, HttpErrors.statusFromCode(204));
    }

    @Test
    public void throwHelpersThrowAnHttpExceptionWithItsStatus() {
        try {
            HttpErrors.throwSslException();
            // fail() throws an AssertionError, which is not an Exception, so the catch below does
            // not hide it.
            fail();
        } catch (Exception e) {
            // Anything thrown other than an HttpException fails the test here with a
            // ClassCastException.
            assertEquals(HttpStatus.SSLException, ((HttpException) e).getStatus());
        }
    }
}
