/*
 * A single callback the view fires once its WebView is configured.
 */
package webpresenter;

/**
 * Hears from the SignInWebView when its WebView is set up.
 */
public interface SignInWebPresenter {
    void onViewReady();
}
