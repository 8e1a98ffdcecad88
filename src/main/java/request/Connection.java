package request;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import model.Request;
import config.Settings;

/**
 * Manages the connection to the server. This interface is used by the DefaultRequestExecutor to
 * communicate with the server.
 */
public interface Connection {
    /**
     * Get the URL for the connection.
     *
     * @return URL configured for the connection, or null if not configured yet.
     */
    URL getUrl();
    
    /**
     * Write a JSON string to the server.
     *
     * @param body The text string to write into the request body.
     */
    void writeBody(String body) throws IOException;
    
    /**
     * Write form fields to the server.
     *
     * @param fields The form fields to write.
     */
    void writeForm(Map<String, String> fields);
    
    /**
     * Open a readable input stream for the request.
     * <br>
     * <b>Note</b>: Make sure to close the returned InputStream when done reading from it.
     *
     * @return A readable input stream with the server's response.
     */
    InputStream openStream() throws IOException;
    
    /**
     * Configure the connection.
     */
    void configure(Settings settings, Request request)
            throws IOException, KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException;
}
