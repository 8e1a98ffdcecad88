/*
 * Performs blocking HTTP GET and POST requests through HttpURLConnection and reads the whole
 * response body into memory. Each request first sets proxy bypass rules, then opens a connection
 * that carries the stored request headers and timeouts. It then reads in 100 KB chunks until end
 * of stream or until cancel() is called. Failures become an HttpException tagged with an ErrorType
 * and are thrown unchecked, so the public methods declare no exceptions. The connection field is
 * replaced by every request, so closing and header reads refer to the most recent one.
 */
package app.http;

import core.Logger;
import app.util.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLException;

/**
 * This class is helper for http request 
 * 
 */
public class HttpClientHelper {
    /**
     * Tag shared by every log call in this class.
     */
    private static final String logTag = "HttpClientHelper";
    /**
     * Set by openConnection for each request, then used by getResponseStream and closeStreams.
     */
    HttpURLConnection connection;
    /**
     * Copied onto every new connection in openConnection; adding a name again replaces its earlier
     * value because map keys are unique.
     */
    Map<String,String> requestHeaders = new HashMap<String,String>();
    /**
     * Replaced with the connection's header fields when a response is accepted; until then it is
     * an empty map.
     */
    Map<String,List<String>> responseHeaders = new HashMap<String, List<String>>();
    /**
     * When true, getResponseStream accepts any status and falls back to the error body instead of
     * throwing.
     */
    private boolean readErrorStream = false;

    /**
     * volatile so that a cancel() made on another thread is seen by the read loops; reset to false
     * at the start of each download or post.
     */
    volatile boolean cancelled = false;
    
    /**
     * Sets a JVM-wide system property, so it affects every HttpURLConnection in the process, not
     * only this instance; the pattern lists the private IPv4 ranges 10.x, 172.16 to 172.31 and
     * 192.168.x so those hosts bypass the proxy.
     */
    private void configureProxy() {
        // もし、ローカルネットワークやプロキシなどに逃がしてる場合、 nonProxyHostsが必要
        
        System.setProperty("http.nonProxyHosts",
                "10.*.*.*" +
                "|172.16.*.*|172.17.*.*|172.18.*.*|172.19.*.*|172.20.*.*|172.21.*.*|172.22.*.*|172.23.*.*" +
                "|172.24.*.*|172.25.*.*|172.26.*.*|172.27.*.*|172.28.*.*|172.29.*.*|172.30.*.*|172.31.*.*" +
                "|192.168.*.*");
    }
    
    // FIXME: 成功失敗も返す
    private byte[] downloadBytes(String url, int readTimeout, int connectTimeout) {
        // 100 * 1024 = 102400 bytes per read; the output buffer grows to hold the whole body.
        byte[] buffer = new byte[100 * 1024];
        InputStream is = null;
        ByteArrayOutputStream byteBuilder = null;
        int size;

        // Clears any earlier cancel so that a reused instance can download again.
        cancelled = false;

        configureProxy();
        byteBuilder = new ByteArrayOutputStream();
        is = openHttpStream(url, readTimeout, connectTimeout);
        if (is != null) {
            try {
                // Checked before each read, so a cancel stops the loop after the current chunk,
                // and the bytes read so far become the result.
                while (!isCancelled()) {
                    size = is.read(buffer);
                    if (size < 0) {
                        break;
                    }
                    byteBuilder.write(buffer, 0, size);
                }
            } catch (IOException e) {
                // エラー
                Logger.debug(logTag, "httpGet read exception occured! " + url);
                // Streams are closed here because the throw below leaves the method.
                closeStreams(is, byteBuilder);
                throwApplicationException();
            }

            closeStreams(is, byteBuilder);
        } else {
            Logger.debug(logTag, "http error occured! " + url);
            // A null stream means no body could be opened; the throw keeps an empty array from
            // being returned as if it were a valid response.
            throwApplicationException();
        }
        // After a cancel this holds only a partial body.
        return byteBuilder.toByteArray();
    }

    /**
     * Add a HTTP Request Header.
     * 
     * @param name
     * @param value
     */
    public void addHeader(String name, String value) {
        requestHeaders.put(name, value);
    }

    /**
     * キャンセルリクエスト
     * 
     * @return 結果
     */
    public boolean cancel() {
        // Only sets the flag: a read already in progress is not interrupted, and the loop stops
        // before the next one.
        this.cancelled = true;

        return true;
    }

    /**
     * Closes the input, disconnects, then closes the output, in that order; if closing the input
     * throws, the other two steps are skipped and only a debug line is logged.
     */
    protected void closeStreams(InputStream is, OutputStream os) {
        try {
            is.close();
            connection.disconnect();

            os.close();
        } catch (IOException e) {
            Logger.debug(logTag, "httpGet close exception occured! ");
        }
    }

    /**
     * HTTP GETする
     * 
     * @param url URL
     * @param readTimeout 読み込みタイムアウト汁(ms)
     * @return HTTPレスポンス文字列
     */
    public String get(String url, int readTimeout) {
        // The connect timeout is fixed at 4000 ms.
        return getString(url, readTimeout, 4000);
    }
    
    /**
     * HTTP GETする
     * 
     * @param url URL
     * @param readTimeout 読み込みタイムアウト汁(ms)
     * @param connectTimeout 接続タイムアウト汁(ms)
     * @return HTTPレスポンス文字列
     */
    public String getString(String url, int readTimeout, int connectTimeout) {
        byte[] bytes = downloadBytes(url, readTimeout, connectTimeout);
        // Decodes with the platform default charset, so how non-ASCII text is read depends on the
        // runtime's default encoding.
        return new String(bytes);
    }

    /**
     * HTTP GETする
     * 
     * @param url URL
     * @param readTimeout 読み込みタイムアウト汁(ms)
     * @param connectTimeout 接続タイムアウト汁(ms)
     * @return HTTPレスポンスバイト配列
     */
    public byte[] getBytes(String url, int readTimeout, int connectTimeout) {
        return downloadBytes(url, readTimeout, connectTimeout);
    }
    
    protected boolean isCancelled() {
        return cancelled;
    }

    public InputStream openHttpStream(String url, int timeout, int connectTimeout) {
        // GETリクエストを投げる
        try {
            // SocketTimeoutException, MalformedURLException and SSLException all extend
            // IOException, so their catches must come before the IOException one or they would
            // never be reached.
            openConnection(url, timeout, connectTimeout);
            connection.setRequestMethod("GET");
            connection.connect();

            return getResponseStream(url);    // 400系エラーもここで吐く
        } catch (SocketTimeoutException ex) {
            throwTimeoutError();
        } catch (MalformedURLException ex) {
            Logger.error(logTag, "openHttpStream MalformedURLException occured! " + url);
            throwApplicationException();
        } catch (SSLException e) {
            Logger.error(logTag, "openHttpStream SSLException occured! " + url);
            throwSslError();
        } catch (IOException ex) {
            Logger.error(logTag, "openHttpStream IOException occured! " + url);
            throwNetworkError();
        }

        // The throw helpers are declared void, so this return satisfies the signature even though
        // every catch branch throws.
        return null;
    }
    
    /**
     * Writes the body as UTF-8 before reading the response, with a fixed 4000 ms connect timeout.
     * Unlike GET, a socket timeout is reported here as NetworkError, not SocketTimeoutError.
     * SSLException has no catch of its own here, so it lands in the IOException branch as
     * NetworkError.
     */
    protected InputStream openHttpStreamPost(String url, String body, int timeout) {
        InputStream in = null;

        OutputStream os = null;
        OutputStreamWriter osw = null;

        // POSTリクエストを投げる
        try {
            openConnection(url, timeout, 4000);
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);

            // getOutputStream connects implicitly, so the method, headers and timeouts must
            // already be set, and setDoOutput(true) must come first for it to be allowed.
            os = connection.getOutputStream();
            
            try {
                osw = new OutputStreamWriter(os, "UTF-8");
                osw.write(body);
                osw.flush();
            } catch (IOException e) {
                Logger.error(logTag, "OutputStreamWriter IOException");
                throwApplicationException();
            } finally {
                if (osw != null) {
                    osw.close();
                }
                if (os != null) {
                    os.close();
                }
            }

            connection.connect();
            in = getResponseStream(url);    // 400系エラーもここで吐く
        } catch (SocketTimeoutException ex) {
            Logger.error(logTag, "openHttpStreamPost SocketTimeoutException occured! " + url);
            throwNetworkError();
        } catch (MalformedURLException ex) {
            Logger.error(logTag, "openHttpStreamPost MalformedURLException occured! " + url);
            throwApplicationException();
        } catch (IOException ex) {
            Logger.error(logTag, "openHttpStreamPost IOException occured! " + url);
            throwNetworkError();
        } finally {
            StreamUtils.closeQuietly(os);
        }

        return in;
    }
    
    /**
     * HTTP POSTする
     * 
     * @param url URL
     * @param body ボディ
     * @param timeout 読み込みタイムアウト(ms)
     * @return HTTPレスポンス文字列
     */
    public String post(String url, String body, int timeout) {
        byte[] buffer = new byte[100 * 1024];
        InputStream is = null;
        ByteArrayOutputStream byteBuilder = null;
        int size;

        cancelled = false;

        String result = "";

        configureProxy();
        is = openHttpStreamPost(url, body, timeout);
        // Unlike downloadBytes, a null stream is not treated as an error here; the method then
        // returns the empty string.
        if (is != null) {
            byteBuilder = new ByteArrayOutputStream();
            try {
                while (!isCancelled()) {
                    size = is.read(buffer);
                    if (size < 0) {
                        break;
                    }
                    byteBuilder.write(buffer, 0, size);
                }
            } catch (IOException e) {
                // エラー
                Logger.debug(logTag, "httpPost read exception occured! " + url);
                closeStreams(is, byteBuilder);
                throwApplicationException();
            }

            // Decoded with the platform default charset, even though the request body was sent as
            // UTF-8.
            result = new String(byteBuilder.toByteArray());

            closeStreams(is, byteBuilder);
        }

        return result;
    }

    private void openConnection(String url, int timeout, int connectTimeout) throws IOException, MalformedURLException,
            SocketTimeoutException {
        URL serverUrl = new URL(url);
        
        connection = (HttpURLConnection) serverUrl.openConnection();
        
        // Headers are applied before any connect, since HttpURLConnection rejects request
        // properties once it is connected.
        Set<String> keys = this.requestHeaders.keySet();
        for (String key : keys) {
            connection.setRequestProperty(key, requestHeaders.get(key));
        }
        // Both values are in milliseconds; HttpURLConnection treats 0 as no limit.
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(timeout);

    }
    
    /**
     * In error-stream mode only a FileNotFoundException from getInputStream falls back to the
     * error body; any other IOException goes on to the caller's catch. In the default mode any
     * status other than 200 is thrown as an HttpException.
     */
    private InputStream getResponseStream(String url) throws IOException {
        InputStream in;
        if (readErrorStream) {
            // エラー結果も受け入れる
            responseHeaders = connection.getHeaderFields();
            try {
                in = connection.getInputStream();
            } catch (FileNotFoundException e) {
                in = connection.getErrorStream();
            }
        } else {
            // HTTP_OK(200)以外は受け入れない
            int responseCode = connection.getResponseCode();
            // Codes such as 201 and 304 are rejected here too; throwForResponseCode maps them to
            // Created and Unknown.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // レスポンスヘッダも取得しっておく
                responseHeaders = connection.getHeaderFields();
                in = connection.getInputStream();
            } else {
                Logger.debug(logTag, "httpGet Response Code is not HTTP_OK " + responseCode + ": " + url);

                // ErrorTypeをセットしてThrow
                in = null;
                // Disconnect before the throw, since the caller gets no stream it could close.
                connection.disconnect();
                throwForResponseCode(responseCode);
            }
        }

        return in;
    }
    
    /**
     * Each throw helper builds an HttpException with one ErrorType and leaves the status code at
     * its default of 200.
     */
    protected void throwApplicationException() {
        HttpException ex = new HttpException();
        ex.setErrorType(ErrorType.ApplicationException);
        throw sneakyThrow(ex);
    }
    
    protected void throwNetworkError() {
        HttpException ex = new HttpException();
        ex.setErrorType(ErrorType.NetworkError);
        throw sneakyThrow(ex);
    }
    
    protected void throwTimeoutError() {
        HttpException ex = new HttpException();
        ex.setErrorType(ErrorType.SocketTimeoutError);
        throw sneakyThrow(ex);
    }
    
    protected void throwSslError() {
        HttpException ex = new HttpException();
        ex.setErrorType(ErrorType.SSLException);
        throw sneakyThrow(ex);
    }

    /**
     * レスポンスコードに応じた例外を投げる 
     * 
     * @param resCode HTTPレスポンスコード
     */
    protected void throwForResponseCode(int resCode) {
        HttpException ex = new HttpException();

        // 200 returns without throwing; every other code throws with its mapped ErrorType, e.g.
        // 409 falls to default and becomes Unknown with status 409.
        switch (resCode) {
        case HttpURLConnection.HTTP_OK: // 200
            // nothing to do
            return;
        case HttpURLConnection.HTTP_CREATED: // 201
            ex.setErrorType(ErrorType.Created);
            break;

            // 400番系
        case HttpURLConnection.HTTP_BAD_REQUEST: // 400
            ex.setErrorType(ErrorType.BadRequest);
            break;
        case HttpURLConnection.HTTP_UNAUTHORIZED: // 401
            ex.setErrorType(ErrorType.Unauthorized);
            break;
        case HttpURLConnection.HTTP_FORBIDDEN: // 403
            ex.setErrorType(ErrorType.Forbidden);
            break;
        case HttpURLConnection.HTTP_NOT_FOUND: // 404
            ex.setErrorType(ErrorType.NotFound);
            break;
        case HttpURLConnection.HTTP_BAD_METHOD: // 405
            ex.setErrorType(ErrorType.MethodNotAllowed);
            break;
        case HttpURLConnection.HTTP_NOT_ACCEPTABLE: // 406
            ex.setErrorType(ErrorType.NotAcceptable);
            break;
        case HttpURLConnection.HTTP_CLIENT_TIMEOUT: // 408
            // 408 is reported as NetworkError, not as the RequestTimeout constant.
            ex.setErrorType(ErrorType.NetworkError);
            break;

            // 500番系
        case HttpURLConnection.HTTP_INTERNAL_ERROR: // 500
            ex.setErrorType(ErrorType.InternalServerError);
            break;
        case HttpURLConnection.HTTP_NOT_IMPLEMENTED: // 501
            ex.setErrorType(ErrorType.NotImplemented);
            break;
        case HttpURLConnection.HTTP_UNAVAILABLE: // 503
            ex.setErrorType(ErrorType.ServiceUnavailable);
            break;

            // 独自エラー
        case HttpURLConnection.HTTP_GONE: // 410
            ex.setErrorType(ErrorType.ApiServiceTerminated);
            break;

        default:
            ex.setErrorType(ErrorType.Unknown);
        }

        // Set for every thrown code, including those mapped to Unknown.
        ex.setStatusCode(resCode);

        throw sneakyThrow(ex);
    }

    // 検査例外を宣言せずに投げる
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T, inferred as RuntimeException at each call, lets the checked
        // HttpException escape without a throws clause; callers write throw sneakyThrow(...) so
        // the language treats the call as never returning normally.
        throw (T) thrown;
    }
}
