package request;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import app.logging.SupportLogger;

import model.Request;
import config.Settings;

import jp.co.draratro.support_sdk.request.data.PartnerInfo;
import jp.co.draratro.support_sdk.request.data.RequestData;

/**
 * Configures the connection, writes POST data in the configured format, then parses the response.
 * One Connection is reused, and each configure replaces its state.
 */
public class DefaultRequestExecutor<T> implements RequestExecutor<T> {
    //region Variables
    /**
     * Support SDK settings.
     */
    private final Settings settings;
    
    /**
     * Partner info to include in request.
     */
    private final PartnerInfo partnerInfo;
    
    /**
     * Connection to server.
     */
    private final Connection connection;
    
    /**
     * Parses server response into output object.
     */
    private final ResponseParser<T> parser;
    //endregion
    
    
    //region Initialization
    /**
     * Initialize a new DefaultRequestExecutor instance.
     *
     * @param settings    Support SDK settings.
     * @param partnerInfo Optional partner info to send to the server.
     */
    public DefaultRequestExecutor(
            Settings settings, PartnerInfo partnerInfo,
            Connection connection, ResponseParser<T> parser) {
        this.settings = settings;
        this.partnerInfo = partnerInfo;
        this.parser = parser;
        this.connection = connection;
    }
    //endregion
    
    
    //region DefaultRequestExecutor
    /**
     * Execute the request with server on background thread.
     *
     * @param requestData Optional data to include in request.
     * @return Processed result data returned from server.
     */
    @Override
    public T execute(Request<T> request, RequestData... requestData)
            throws IOException, KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException {
        // Perform the request and process the response.
        InputStream response = null;
        
        try {
            // Configure and open a connection to the server.
            connection.configure(settings, request);
            // getUrl returns null before configure, so this must come after it.
            SupportLogger.logDebug("Request URL: %s", connection.getUrl());
            
            // Write the request data to the server.
            if (request.getMethod().equals("POST")) {
                switch (settings.getFormat()) {
                    case JSON: {
                        // Convert the data into JSON and write it to the server.
                        String data = buildJson(requestData);
                        
                        connection.writeBody(data);
                        // Logged only after the write succeeds.
                        logJson(data);
                        
                        break;
                    }
                    case FIELDS: {
                        // Attach data as form fields.
                        HashMap<String, String> fields = buildFormFields(requestData);
                        
                        connection.writeForm(fields);
                        logFormFields(fields);
                        
                        break;
                    }
                    default:
                        throw new IllegalStateException("Invalid server request format.");
                }
            }
            
            // Parse the response into the output type and return it.
            response = connection.openStream();
            return parser.parse(request, response);
        }
        finally {
            // Close the response stream.
            if (response != null) {
                // Runs even when parsing throws. Close failures are swallowed so they cannot hide
                // the original exception.
                try {
                    response.close();
                }
                catch (Exception ignored) {
                }
            }
        }
    }
    //endregion
    
    
    //region Helpers
    /**
     * Build the JSON string that contains the request's data.
     *
     * @param requestData Optional data included in the request.
     * @return JSON string to attach to the request body.
     */
    String buildJson(RequestData... requestData) {
        // Build the JSON utilizing as much data as is available.
        if (requestData.length == 0) {
            // With no data, even partner info is left out.
            return "{}";
        }
        
        StringBuilder json = new StringBuilder();
        json.append("{");
        
        boolean first = true;
        
        // Add the partner info.
        if (partnerInfo != null) {
            // Partner info always comes first when present. For example, keys "p" and "d" give
            // {"p":…,"d":…}.
            json.append(String.format("\"%s\":%s", partnerInfo.getJsonKey(), partnerInfo.toJson()));
            first = false;
        }
        
        for (RequestData data : requestData) {
            String key = data.getJsonKey();
            String dataJson = data.toJson();
            
            if (!first) {
                json.append(",");
            }
            
            // A null or empty key discards everything built so far, including partner info and
            // earlier entries. It returns that entry's JSON alone and ignores later entries.
            if ((key == null) || "".equals(key)) {
                // Just the JSON.
                json.delete(0, json.length());
                return json.append(dataJson).toString();
            }
            else {
                // Surround the JSON with the key.
                json.append(String.format("\"%s\":%s", key, dataJson));
            }
            
            first = false;
        }
        
        json.append("}");
        
        return json.toString();
    }
    
    /**
     * Build the form fields that are to be sent to the server.
     *
     * @param requestData Optional data included in the request.
     * @return KVPs to be written as form fields.
     */
    HashMap<String, String> buildFormFields(RequestData... requestData) {
        // Later puts overwrite earlier ones on duplicate keys, so request data wins over partner
        // info, and later data over earlier.
        HashMap<String, String> fields = new HashMap<>();
        
        // Add the partner info.
        Map<String, String> kvps = partnerInfo != null ? partnerInfo.toKvp() : new HashMap<>();
        
        for (Map.Entry<String, String> pair : kvps.entrySet()) {
            fields.put(pair.getKey(), pair.getValue());
        }
        
        // Add the data.
        for (RequestData data : requestData) {
            Map<String, String> dataKvps = data.toKvp();
            
            for (Map.Entry<String, String> pair : dataKvps.entrySet()) {
                fields.put(pair.getKey(), pair.getValue());
            }
        }
        
        return fields;
    }
    
    /**
     * Builds a JSON-like string only for the debug log. It is never sent, and entry order follows
     * the map.
     */
    void logFormFields(Map<String, String> fields) {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        boolean first = true;
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            if (first) {
                first = false;
            }
            else {
                builder.append(",");
            }
            builder.append(String.format("\"%s\":\"%s\"", entry.getKey(), entry.getValue()));
        }
        builder.append("}");
        
        SupportLogger.logDebug("Request Form Fields: " + builder.toString());
    }
    
    void logJson(String json) {
        SupportLogger.logDebug("Request JSON: " + json);
    }
    //endregion
}
