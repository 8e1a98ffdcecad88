/*
 * Two-method view contract: the presenter registers itself, then asks the view to load a URL.
 */
package webpresenter;

/**
 * The sign-in WebView screen driven by a SignInWebPresenter. loadUrl is called only after the view
 * has told the presenter it is ready.
 */
public interface SignInWebView {
    void loadUrl(String url);

    void setPresenter(SignInWebPresenter presenter);
}
