package app.browser;

/**
 * Implemented by the hosting context to decide how the web view handles URLs.
 */
interface BrowserHost {
    /**
     * Returning true keeps the web view from loading the URL itself.
     */
    boolean onOverrideUrl(final String url, final Object requestId);

    Object getRequestId();
}
