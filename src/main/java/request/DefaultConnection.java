package request;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import api.HttpError;
import api.RedirectException;
import model.Request;
import config.Settings;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class DefaultConnection implements Connection {
    //region Variables
    /**
     * Support SDK settings.
     */
    Settings settings;
    
    /**
     * Request to be sent.
     */
    Request request;
    
    /**
     * Connection to server.
     */
    HttpURLConnection connection;
    //endregion
    
    
    //region Connection Implementation
    /**
     * @return URL configured for the connection, or null if not configured yet.
     */
    @Override
    public URL getUrl() {
        // Null until configure has run.
        return connection != null ? connection.getURL() : null;
    }
    
    /**
     * Write a JSON string to the server.
     *
     * @param body The text string to write into the request body.
     */
    @Override
    public void writeBody(String body) throws IOException {
        // Write the string.
        OutputStream output = null;
        
        // Headers must be set before getOutputStream, because opening the stream connects and
        // headers can no longer change after that.
        try {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("charset", "UTF-8");
            output = connection.getOutputStream();
            
            output.write(body.getBytes("UTF-8"));
        }
        finally {
            // Close the stream.
            if (output != null) {
                try {
                    output.close();
                }
                catch (IOException ignored) {
                }
            }
        }
    }
    
    /**
     * Write form fields to the server.
     *
     * @param fields The form fields to write.
     */
    @Override
    public void writeForm(Map<String, String> fields) {
        OutputStream output = null;
        
        try {
            // Convert the form data to KVPs.
            List<NameValuePair> kvps = new ArrayList<>();
            
            // Iteration order comes from the map, so field order on the wire is not fixed.
            for (Map.Entry<String, String> field : fields.entrySet()) {
                kvps.add(new BasicNameValuePair(field.getKey(), field.getValue()));
            }
            
            // Begin uploading after entries are encoded.
            connection.setDoOutput(true);
            
            output = connection.getOutputStream();
            
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(output, "UTF-8"));
            
            // The writer wraps the same stream, so closing it also closes output. The second close
            // in finally only runs when an earlier step threw.
            writer.write(encodeForm(kvps));
            writer.flush();
            writer.close();
            output.close();
        }
        catch (IOException e) {
            // Rethrow the undeclared checked exception unchanged.
            throw rethrow(e);
        }
        finally {
            // Close the stream.
            if (output != null) {
                try {
                    output.close();
                }
                catch (IOException ignored) {
                }
            }
        }
    }
    
    /**
     * @return Input stream for request.
     */
    @Override
    public InputStream openStream() throws IOException {
        // Check for a request that was redirected.
        InputStream response;
        // Calling this sends the request if no body was written, so configure must already have
        // run.
        int status = connection.getResponseCode();
        
        // A 302 is followed here in a new request to Location, and never reaches checkRedirect.
        // The new request uses default settings, not this connection's timeouts or TLS setup.
        if (status == HttpURLConnection.HTTP_MOVED_TEMP) {
            // Manually consume the redirect URL.
            String location = connection.getHeaderField("Location");
            response = new URL(location).openStream();
        }
        else {
            // Check for a redirect server error.
            checkRedirect();
            
            // A 3xx without a Location header also ends up here. For example, a 304 with no
            // Location becomes HttpError 304.
            if (status != HttpURLConnection.HTTP_OK) {
                throw parseError(status, connection.getErrorStream());
            }
            
            // Open input stream to result.
            response = connection.getInputStream();
        }
        
        return response;
    }
    
    /**
     * Configure the connection.
     */
    @Override
    public void configure(Settings settings, Request request)
            throws IOException, KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException {
        this.settings = settings;
        this.request = request;
        
        // Plain concatenation with no separator added, so the base URL or the path must supply the
        // slash.
        String url = settings.getBaseUrl() + request.getPath();
        
        connection = createConnection(new URL(url));
        connection.setRequestMethod(request.getMethod());
        // Connect and read timeouts are 5000 ms each. The read limit applies to each blocking
        // read, not to the whole response.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
    }
    //endregion
    
    
    //region Helpers
    /**
     * Create a new HttpUrlConnection instance configured with the trust settings.
     *
     * @param url URL to configure connection to.
     * @return Configured HttpUrlConnection instance.
     */
    HttpURLConnection createConnection(URL url)
            throws IOException, KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException {
        // Configure host/certificate based on settings.
        SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
        
        if (settings.isTrustAll()) {
            sslContext.init(null, new TrustManager[]{ new TrustAllManager() },
                    new SecureRandom());
        }
        else {
            // The default x509 trust manager to which the request may delegate.
            // Note that a null KeyStore parameter causes the default key store to be loaded.
            TrustManagerFactory defaultTm =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            defaultTm.init((KeyStore) null);
            
            sslContext.init(null, defaultTm.getTrustManagers(), new SecureRandom());
        }
        
        // Return the connection.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        
        // Plain HTTP connections skip these blocks and are returned without any TLS setup.
        if (settings.isTrustAll() && (connection instanceof HttpsURLConnection)) {
            HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
            httpsConnection.setSSLSocketFactory(sslContext.getSocketFactory());
            httpsConnection.setHostnameVerifier(new DefaultTrustVerifier(this));
        }
        else if (connection instanceof HttpsURLConnection) {
            // Enable the custom verification conditions to be used with this request.
            HttpsURLConnection urlConnection = (HttpsURLConnection) connection;
            urlConnection.setSSLSocketFactory(sslContext.getSocketFactory());
            urlConnection.setHostnameVerifier(new ConnectionTrustVerifier(this));
        }
        
        // Need to disable this for the redirect detection to work.
        connection.setInstanceFollowRedirects(false);
        
        return connection;
    }
    
    /**
     * Parse the error response from the server.
     *
     * @param status  Current connection status code.
     * @param errorIs Input stream with error response.
     * @return HttpError created from the server response, or generically from the status code.
     */
    HttpError parseError(int status, InputStream errorIs) {
        // Every branch below assigns a value, so this method never returns null.
        HttpError error = null;
        
        if (errorIs == null) {
            // Return a generic HTTP error.
            error = new HttpError(status, "HTTP error " + status + " occurred.");
        }
        else {
            InputStreamReader reader = null;
            
            try {
                // Parse the error from the stream.
                reader = new InputStreamReader(errorIs, "UTF-8");
                ErrorResponse response = new Gson()
                        .fromJson(reader, ErrorResponse.class);
                
                error = new HttpError(status, response.getError());
            }
            catch (UnsupportedEncodingException ignored) {
                error = new HttpError(status, "HTTP error " + status + " occurred.");
            }
            catch (JsonSyntaxException reason) {
                error = new HttpError(status, "HTTP error " + status + " occurred.");
            }
            catch (RuntimeException reason) {
                // Also covers a null parse result, where getError throws, so any unreadable body
                // falls back to the generic status message.
                error = new HttpError(status, "HTTP error " + status + " occurred.");
            }
            finally {
                // Close the reader and stream.
                if (reader != null) {
                    try {
                        reader.close();
                    }
                    catch (IOException ignored) {
                    }
                }
                
                // The stream is closed even when no reader was created, because the caller hands
                // over ownership.
                try {
                    errorIs.close();
                }
                catch (IOException ignored) {
                }
            }
        }
        
        return error;
    }
    
    /**
     * Build URL encoded list of entries.
     *
     * @param kvps List of KVPs to encode.
     * @return URL encoded list of entries.
     */
    String encodeForm(List<NameValuePair> kvps) {
        StringBuilder builder = new StringBuilder();
        
        try {
            boolean first = true;
            for (NameValuePair kvp : kvps) {
                if (first) {
                    first = false;
                }
                else {
                    builder.append("&");
                }
                
                // Uses form encoding, where a space becomes "+". For example, "a b" and "x&y"
                // encode to "a+b=x%26y". An empty list yields "".
                builder.append(URLEncoder.encode(kvp.getName(), "UTF-8")).append("=")
                        .append(URLEncoder.encode(kvp.getValue(), "UTF-8"));
            }
        }
        catch (UnsupportedEncodingException e) {
            throw rethrow(e);
        }
        
        return builder.toString();
    }
    
    /**
     * Verify the response code wasn't forcefully redirected by the server.
     */
    void checkRedirect() throws IOException {
        int responseCode = connection.getResponseCode();
        
        // Covers 300–305 and 307; 306 is unused as a status. With no Location header nothing is
        // thrown, and the caller's status check takes over.
        if ((responseCode >= 300) && (responseCode <= 307) && (responseCode != 306)) {
            String location = connection.getHeaderField("Location");
            
            if (location != null) {
                throw new RedirectException(responseCode, location);
            }
        }
    }
    
    /**
     * Throw a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the checked exception passes
        // through unchanged without being declared. Callers write "throw rethrow(e)" only to
        // satisfy flow analysis; this never returns.
        throw (T) thrown;
    }
    //endregion
    
    
    //region Classes
    /**
     * Checks certificates against the platform's default trust store.
     */
    static class TrustAllManager implements X509TrustManager {
        /**
         * Every check goes to the first X509TrustManager from the platform default trust store.
         */
        private final X509TrustManager platformManager;
        
        TrustAllManager() throws NoSuchAlgorithmException, KeyStoreException {
            TrustManagerFactory factory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            
            X509TrustManager found = null;
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                    break;
                }
            }
            
            // Stops construction when the platform offers no X509 manager, rather than leaving a
            // null delegate.
            if (found == null) {
                throw new KeyStoreException("No X509TrustManager available.");
            }
            
            platformManager = found;
        }
        
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            platformManager.checkClientTrusted(chain, authType);
        }
        
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            platformManager.checkServerTrusted(chain, authType);
        }
        
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return platformManager.getAcceptedIssuers();
        }
    }
    
    
    /**
     * Base class for connection-specific verifiers.
     */
    abstract class VerifierBase implements HostnameVerifier {
    }
    //endregion
}
