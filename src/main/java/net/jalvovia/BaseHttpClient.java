/*
 * Opens HTTPS connections for subclasses. Each open method reapplies the no-proxy property, builds
 * a fresh connection through connect, sets the method, writes any body and connects. The new
 * connection is left in the shared connection field, and the subclass reads the response from it.
 * I/O failures are logged and turned into an HttpException whose status reflects the kind of
 * failure. Headers added with addHeader are kept and sent on every later request.
 */
package net.jalvovia;

import core.Logger;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

public abstract class BaseHttpClient {
    private static final String TAG = "BaseHttpClient";
    /**
     * Replaced on every connect; subclasses read the response from it after an open call returns.
     */
    HttpsURLConnection connection;
    /**
     * Nothing in this class changes it, so every request is sent with Connection: close.
     */
    private boolean closeConnection = true;
    /**
     * Entries persist across requests; adding the same key again replaces its value.
     */
    private Map<String, String> headers = new HashMap();

    static {
        // Applies the no-proxy list once when the class loads.
        configureProxy();
    }

    public void addHeader(String key, String value) {
        this.headers.put(key, value);
    }

    private boolean isNullOrEmpty(String data) {
        return data == null || data.isEmpty();
    }

    private boolean isNullOrEmptyBytes(byte[] data) {
        return data == null || data.length == 0;
    }

    protected void openDelete(String url, String proxyHost, int proxyPort, String requestData, int readTimeoutMS) throws HttpException {
        // Reapplied before each request, overwriting any other value set for the property since.
        configureProxy();
        try {
            // The connect timeout is fixed at 4000 ms here; only the read timeout comes from the
            // caller.
            connect(url, proxyHost, proxyPort, readTimeoutMS, 4000);
            this.connection.setRequestMethod("DELETE");
            // Null or empty data sends no body. Writing opens the output stream, which connects,
            // so the connect() that follows does nothing in that case.
            if (!isNullOrEmpty(requestData)) {
                this.connection.setDoOutput(true);
                writeString(this.connection, requestData);
            }
            this.connection.connect();
        } catch (SocketTimeoutException e) {
            Logger.error(TAG, "openHttpStreamPost SocketTimeoutException occurred! " + url);
            HttpErrors.throwNetworkException();
        } catch (MalformedURLException e) {
            Logger.error(TAG, "openHttpStreamPost MalformedURLException occurred! " + url);
            HttpErrors.throwApplicationException();
        } catch (IOException e) {
            Logger.error(TAG, "openHttpStreamPost IOException occurred! " + url + " " + e.getMessage());
            HttpErrors.throwNetworkException();
        }
    }

    /**
     * The only open method that takes its connect timeout from the caller, and it sends no body.
     */
    protected void openGet(String url, String proxyHost, int proxyPort, int readTimeoutMS, int connectTimeoutMS) throws HttpException {
        configureProxy();
        try {
            connect(url, proxyHost, proxyPort, readTimeoutMS, connectTimeoutMS);
            this.connection.setRequestMethod("GET");
            this.connection.connect();
        } catch (SocketTimeoutException e) {
            Logger.error(TAG, "openHttpStream SocketTimeoutException occurred! " + url);
            HttpErrors.throwSocketTimeoutException();
        } catch (MalformedURLException e) {
            Logger.error(TAG, "openHttpStream MalformedURLException occurred! " + url);
            HttpErrors.throwApplicationException();
        } catch (SSLException e) {
            Logger.error(TAG, "openHttpStream SSLException occurred! " + url);
            HttpErrors.throwSslException();
        } catch (IOException e) {
            Logger.error(TAG, "openHttpStream IOException occurred! " + url + " " + e.getMessage());
            HttpErrors.throwNetworkException();
        }
    }

    protected void openPost(String url, String proxyHost, int proxyPort, String requestData, int readTimeoutMS) throws HttpException {
        configureProxy();
        try {
            connect(url, proxyHost, proxyPort, readTimeoutMS, 4000);
            this.connection.setRequestMethod("POST");
            if (!isNullOrEmpty(requestData)) {
                this.connection.setDoOutput(true);
                writeString(this.connection, requestData);
            }
            this.connection.connect();
        } catch (SocketTimeoutException e) {
            Logger.error(TAG, "openHttpStreamPost SocketTimeoutException occurred! " + url);
            HttpErrors.throwNetworkException();
        } catch (MalformedURLException e) {
            Logger.error(TAG, "openHttpStreamPost MalformedURLException occurred! " + url);
            HttpErrors.throwApplicationException();
        } catch (IOException e) {
            Logger.error(TAG, "openHttpStreamPost IOException occurred! " + url + " " + e.getMessage());
            HttpErrors.throwNetworkException();
        }
    }

    /**
     * Builds and configures the connection without connecting. The result is cast to
     * HttpsURLConnection, so the URL must open an HTTPS connection. A null proxyHost connects
     * directly and proxyPort is then ignored. Stored headers are set first, so a Connection header
     * added through addHeader is replaced by close while closeConnection holds.
     */
    protected void connect(String url, String proxyHost, int proxyPort, int readTimeoutMS, int connectTimeoutMS) throws IOException {
        URL u = new URL(url);
        this.connection = proxyHost != null ? (HttpsURLConnection) u.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort))) : (HttpsURLConnection) u.openConnection();
        for (Map.Entry<String, String> entry : this.headers.entrySet()) {
            this.connection.setRequestProperty(entry.getKey(), entry.getValue());
        }
        this.connection.setConnectTimeout(connectTimeoutMS);
        this.connection.setReadTimeout(readTimeoutMS);
        if (this.closeConnection) {
            this.connection.setRequestProperty("Connection", "close");
        }
    }

    protected void openPut(String url, String proxyHost, int proxyPort, String requestData, int readTimeoutMS) throws HttpException {
        configureProxy();
        try {
            connect(url, proxyHost, proxyPort, readTimeoutMS, 4000);
            this.connection.setRequestMethod("PUT");
            if (!isNullOrEmpty(requestData)) {
                this.connection.setDoOutput(true);
                writeString(this.connection, requestData);
            }
            this.connection.connect();
        } catch (SocketTimeoutException e) {
            Logger.error(TAG, "openHttpStreamPost SocketTimeoutException occurred! " + url);
            HttpErrors.throwNetworkException();
        } catch (MalformedURLException e) {
            Logger.error(TAG, "openHttpStreamPost MalformedURLException occurred! " + url);
            HttpErrors.throwApplicationException();
        } catch (IOException e) {
            Logger.error(TAG, "openHttpStreamPost IOException occurred! " + url + " " + e.getMessage());
            HttpErrors.throwNetworkException();
        }
    }

    /**
     * Works like openPut but sends raw bytes; a null or zero-length array sends no body.
     */
    protected void openPutBytes(String url, String proxyHost, int proxyPort, byte[] requestData, int readTimeoutMS) throws HttpException {
        configureProxy();
        try {
            connect(url, proxyHost, proxyPort, readTimeoutMS, 4000);
            this.connection.setRequestMethod("PUT");
            if (!isNullOrEmptyBytes(requestData)) {
                this.connection.setDoOutput(true);
                writeBytes(this.connection, requestData);
            }
            this.connection.connect();
        } catch (SocketTimeoutException e) {
            Logger.error(TAG, "openHttpStreamPost SocketTimeoutException occurred! " + url);
            HttpErrors.throwNetworkException();
        } catch (MalformedURLException e) {
            Logger.error(TAG, "openHttpStreamPost MalformedURLException occurred! " + url);
            HttpErrors.throwApplicationException();
        } catch (IOException e) {
            Logger.error(TAG, "openHttpStreamPost IOException occurred! " + url + " " + e.getMessage());
            HttpErrors.throwNetworkException();
        }
    }

    /**
     * Encodes the text as UTF-8 before writing, so the body length counts bytes, not characters.
     */
    protected void writeString(HttpURLConnection connection, String requestData) throws IOException {
        writeBytes(connection, requestData.getBytes("UTF-8"));
    }

    protected void writeBytes(HttpURLConnection connection, byte[] requestData) throws IOException {
        // Fixed-length mode must be set before the output stream is opened; it sets the body
        // length to the array size, so a character encoded as 2 bytes gives a length of 2.
        connection.setFixedLengthStreamingMode(requestData.length);
        OutputStream output = null;
        try {
            output = new BufferedOutputStream(connection.getOutputStream());
            output.write(requestData);
        } catch (Throwable th) {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    Logger.info(TAG, "Ignore io exception at closing output stream");
                }
            }
            throw th;
        }
        try {
            // Closing flushes the buffered bytes to the connection.
            output.close();
        } catch (IOException e) {
            Logger.info(TAG, "Ignore io exception at closing output stream");
        }
    }

    // Keeps private network ranges off the HTTP proxy.
    private static void configureProxy() {
        System.setProperty("http.nonProxyHosts",
                "10.*.*.*|172.16.*.*|172.17.*.*|172.18.*.*|172.19.*.*|172.20.*.*|172.21.*.*|172.22.*.*|172.23.*.*|172.24.*.*|172.25.*.*|172.26.*.*|172.27.*.*|172.28.*.*|172.29.*.*|172.30.*.*|172.31.*.*|192.168.*.*");
    }
}
