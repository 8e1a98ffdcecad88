package request;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import app.logging.SupportLogger;

import model.Request;

import com.google.gson.Gson;

public class ResponseParser<T> {
    /**
     * Buffers the whole response in memory. Lines are rejoined with '\n', and the final line
     * terminator is dropped.
     */
    InputStream addSdkVersion(InputStream response) throws IOException {
        // Insert the SDK's version number into the JSON response.
        StringBuilder json = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(response, "UTF-8"));
        
        String line = reader.readLine();
        boolean first = true;
        
        while (line != null) {
            // Add newline except for first line.
            if (first) {
                first = false;
            }
            else {
                json.append('\n');
            }
            
            json.append(line);
            
            line = reader.readLine();
        }
        
        // Insert the SDK version field.
        int versionIdx = json.indexOf("{") + 1;
        // Inserted just after the first '{'. For example, {"a":1} becomes
        // {"sdkVer":"2.16.2","a":1}, and {} becomes {"sdkVer":"2.16.2"}. With no '{', indexOf
        // returns -1, so insertion is at 0.
        String versionField = "\"sdkVer\":\"" + "2.16.2" + "\"" + (json.substring(versionIdx).trim().startsWith("}") ? "" : ",");
        json.insert(versionIdx, versionField);
        String jsonString = json.toString();
        SupportLogger.logDebug("Server Response: " + jsonString);
        
        return new ByteArrayInputStream(jsonString.getBytes("UTF-8"));
    }
    
    /**
     * Parse the server response using the request's responseType.
     *
     * @param response Server response to parse.
     */
    public T parse(Request<T> request, InputStream response) throws IOException {
        // Check for a procedure request, which does not return data.
        T result = null;
        InputStream wrapper = null;
        
        // A Void response type is never read and always returns null. The caller still owns and
        // closes the original stream.
        if (request.getResponseType() != Void.class) {
            try {
                wrapper = addSdkVersion(response);
                
                // Parse the response into the output type.
                InputStreamReader reader = new InputStreamReader(wrapper, "UTF-8");
                result = new Gson().fromJson(reader, request.getResponseType());
            }
            finally {
                // Close the stream.
                if (wrapper != null) {
                    try {
                        wrapper.close();
                    }
                    catch (IOException ignored) {
                    }
                }
            }
        }
        
        return result;
    }
}
