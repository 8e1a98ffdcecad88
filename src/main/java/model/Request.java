/*
 * Describes a call without making it; T ties the response class to what the caller expects back.
 */
package model;

/**
 * One call to the support server: its HTTP method, its path under the settings' base URL, and the
 * type its answer is read into.
 */
public class Request<T> {
    private final String method;
    private final String path;
    /**
     * A Class object lets the reader build a T at run time despite erasure, e.g.
     * ResponseData.class for a Request<ResponseData>.
     */
    private final Class<T> responseType;

    public Request(String method, String path, Class<T> responseType) {
        this.method = method;
        this.path = path;
        this.responseType = responseType;
    }

    public String getMethod() {
        return method;
    }

    public String getPath() {
        return path;
    }

    public Class<T> getResponseType() {
        return responseType;
    }
}
