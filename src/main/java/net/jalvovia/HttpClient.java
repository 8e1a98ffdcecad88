/*
 * Sends HTTPS requests and returns the response body as a String or a byte array. Each public
 * method passes to a WithProxy variant, which calls an open method of BaseHttpClient and then
 * reads the shared connection. openStream checks the status code, readBytes collects the body in
 * chunks, and closeStream disconnects. A code other than 200, 201 or 204 raises an HttpException
 * that carries the server's error body and a status mapped from the code.
 */
package net.jalvovia;

import core.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each request clears cancelled, opens the connection through the base class and reads the body.
 * Failures surface as HttpException.
 */
public class HttpClient extends BaseHttpClient {
    private static final String TAG = "HttpClient";
    /**
     * Read through isCancelled, which readBytes polls between chunks; subclasses can override
     * isCancelled.
     */
    private boolean cancelled;
    /**
     * Header fields of the last response with code 200, 201 or 204.
     */
    private Map<String, List<String>> responseHeaders = new HashMap();

    public String postString(String url, String requestData, int timeoutMS) throws HttpException {
        return postStringWithProxy(url, null, 0, requestData, timeoutMS);
    }

    public String postStringWithProxy(String url, String proxyHost, int proxyPort, String requestData, int timeoutMS) throws HttpException {
        this.cancelled = false;
        openPost(url, proxyHost, proxyPort, requestData, timeoutMS);
        return requestString(this.connection);
    }

    /**
     * closeStream in finally runs only after openStream has returned.
     */
    private String requestString(HttpURLConnection connection) throws HttpException {
        InputStream input = openStream(connection);
        try {
            return readString(input);
        } catch (IOException e) {
            Logger.warn(TAG, "httpGet read exception occurred! " + connection.getURL());
            HttpErrors.throwApplicationException();
            return "";
        } finally {
            closeStream(input);
        }
    }

    private byte[] requestBytes(HttpURLConnection connection) throws HttpException {
        InputStream input = openStream(connection);
        byte[] result = new byte[0];
        try {
            return readBytes(input);
        } catch (IOException e) {
            Logger.warn(TAG, "httpGet read exception occurred! " + connection.getURL());
            HttpErrors.throwApplicationException();
            return result;
        } finally {
            closeStream(input);
        }
    }

    /**
     * Returns an empty array for a null stream.
     */
    private byte[] readBytes(InputStream input) throws IOException {
        byte[] result = new byte[0];
        if (input == null) {
            return result;
        }
        // With a 102400-byte buffer, a 250000-byte body takes at least three reads.
        byte[] buffer = new byte[102400];
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int len;
        // Reading stops at end of stream or once the request is cancelled.
        do {
            try {
                // Cancellation is checked before each read and again after each write, so a
                // cancelled request returns only the bytes gathered so far.
                if (isCancelled() || (len = input.read(buffer)) < 0) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, len);
            } catch (Throwable th) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    Logger.debug(TAG, "Igonre IOException while closing stream.");
                }
                throw th;
            }
        } while (!isCancelled());
        result = byteArrayOutputStream.toByteArray();
        try {
            byteArrayOutputStream.close();
        } catch (IOException e) {
            Logger.debug(TAG, "Igonre IOException while closing stream.");
        }
        return result;
    }

    private String readString(InputStream input) throws IOException {
        if (input == null) {
            return "";
        }
        byte[] bytes = readBytes(input);
        // A null stream or an empty body both give an empty string; otherwise the bytes are
        // decoded as UTF-8.
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        return new String(bytes, "UTF-8");
    }

    private InputStream openStream(HttpURLConnection connection) throws HttpException {
        try {
            int code = connection.getResponseCode();
            // Only 200, 201 and 204 count as success and store the response headers. Any other
            // code goes to throwForStatus, which throws, so the null return is never reached.
            if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_CREATED || code == 204) {
                this.responseHeaders = connection.getHeaderFields();
                return connection.getInputStream();
            }
            Logger.warn(TAG, "httpGet Response Code is not HTTP_OK " + code + ": " + connection.getURL());
            throwForStatus(code);
            return null;
        } catch (IOException e) {
            Logger.error(TAG, "openHttpStream IOException occurred! " + connection.getURL());
            HttpErrors.throwNetworkException();
            return null;
        }
    }

    private void closeStream(InputStream input) {
        if (input == null) {
            // Disconnects even when there is no stream to close.
            this.connection.disconnect();
            return;
        }
        try {
            input.close();
        } catch (IOException e) {
            Logger.debug(TAG, "Ignore IOException while closing stream.");
        }
        this.connection.disconnect();
    }

    protected boolean isCancelled() {
        return this.cancelled;
    }

    public String deleteString(String url, int timeoutMS) throws HttpException {
        return deleteStringWithProxy(url, null, 0, timeoutMS);
    }

    public String deleteStringWithProxy(String url, String proxyHost, int proxyPort, int readTimeoutMS) throws HttpException {
        cancelled = false;
        // DELETE is sent without a body.
        openDelete(url, proxyHost, proxyPort, null, readTimeoutMS);
        return requestString(connection);
    }

    public String getString(String address, int readTimeoutMS) throws HttpException {
        // The connect timeout defaults to 4000 ms.
        return getStringWithProxy(address, null, 0, readTimeoutMS, 4000);
    }

    public byte[] getBytes(String address, int readTimeoutMS) throws HttpException {
        return getBytesWithProxy(address, null, 0, readTimeoutMS, 4000);
    }

    /**
     * For example, a 404 reads the error stream as the message and sets status NotFound, while a
     * 418 gets Unknown. A null error stream yields an empty message, and a failed read yields
     * none.
     */
    private void throwForStatus(int statusCode) throws HttpException {
        if (statusCode == 200) {
            return;
        }
        InputStream input = this.connection.getErrorStream();
        HttpException ex;
        try {
            ex = new HttpException(readString(input));
        } catch (IOException e) {
            ex = new HttpException();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Logger.warn(TAG, "throwException close exception occurred! ");
                }
            }
        }
        ex.setStatus(HttpErrors.statusFromCode(statusCode));
        // The method never returns normally for any code other than 200.
        sneakyThrow(ex);
    }

    private byte[] getBytesWithProxy(String address, String proxyHost, int proxyPort, int readTimeoutMS, int connectTimeoutMS) throws HttpException {
        this.cancelled = false;
        openGet(address, proxyHost, proxyPort, readTimeoutMS, connectTimeoutMS);
        return requestBytes(this.connection);
    }

    private String getStringWithProxy(String address, String proxyHost, int proxyPort, int readTimeoutMS, int connectTimeoutMS) throws HttpException {
        this.cancelled = false;
        openGet(address, proxyHost, proxyPort, readTimeoutMS, connectTimeoutMS);
        return requestString(this.connection);
    }

    /**
     * The value named connectTimeoutMS reaches openPut as its read timeout; the connect timeout
     * there is fixed at 4000 ms.
     */
    public String putString(String address, String requestData, int connectTimeoutMS) throws HttpException {
        return putStringWithProxy(address, null, 0, requestData, connectTimeoutMS);
    }

    public String putStringWithProxy(String address, String proxyHost, int proxyPort, String requestData, int connectTimeoutMS) throws HttpException {
        this.cancelled = false;
        openPut(address, proxyHost, proxyPort, requestData, connectTimeoutMS);
        return requestString(this.connection);
    }

    /**
     * The body is sent through openPutBytes, but the response is still read as a UTF-8 string.
     */
    public String putBytesWithProxy(String url, String proxyHost, int proxyPort, byte[] bytes, int timeout) throws HttpException {
        cancelled = false;
        openPutBytes(url, proxyHost, proxyPort, bytes, timeout);
        return requestString(this.connection);
    }

    public String putBytes(String url, byte[] bytes, int timeout) throws HttpException {
        return putBytesWithProxy(url, null, 0, bytes, timeout);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
