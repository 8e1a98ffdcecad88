/*
 * Either kind of answer is held as one string, so the request that was made decides how to read
 * it.
 */
package response;

/**
 * The support server's answer: the URL a redirect names, or the data of a JSON body.
 */
public class ResponseData {
    private final String data;

    public ResponseData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
