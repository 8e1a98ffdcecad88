/*
 * A one-method hook that receives a URL to open; how it is opened is left to the implementation.
 */
package core;

public interface UrlHandler {
    void openUrl(String url);
}
