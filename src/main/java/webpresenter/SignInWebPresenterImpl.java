/*
 * Pairs one view with one fixed URL: constructing the presenter registers it on the view, and
 * every ready signal loads that URL.
 */
package webpresenter;

/**
 * Loads the sign-in URL into the view once the view is ready.
 */
public class SignInWebPresenterImpl implements SignInWebPresenter {
    private final SignInWebView view;
    private final String url;

    public SignInWebPresenterImpl(final SignInWebView view, final String url) {
        this.view = view;
        this.url = url;
        // Registers in the constructor, so the view's ready signal always loads url.
        view.setPresenter(this);
    }

    @Override
    public void onViewReady() {
        // Loads on every call, so a second ready signal loads the same URL again.
        view.loadUrl(url);
    }
}
