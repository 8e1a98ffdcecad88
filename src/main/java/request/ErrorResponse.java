/*
 * Gson maps a server error body here; parseError passes getError to HttpError.
 */
package request;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse {
    @SerializedName("error")
    private String error;
    
    public String getError() {
        // Null when the JSON has no "error" field.
        return error;
    }
}
