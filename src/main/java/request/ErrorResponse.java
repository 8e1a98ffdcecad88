package request;

import q0.c_2;

/**
 * Body read by parseError for non-200 responses. Its error text becomes the HttpError message.
 */
public class ErrorResponse {
    @c_2("error")
    private String error;
    
    public String getError() {
        return error;
    }
}
