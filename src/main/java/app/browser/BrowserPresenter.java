/*
 * Remembers a URL and registers itself on the view, loading that URL once the view reports ready.
 */
package app.browser;

/**
 * A presenter that drives the view.
 */
public class BrowserPresenter implements ViewReadyListener {
  private final BrowserView view;
  private final String url;

  public BrowserPresenter(final BrowserView view, final String url) {
    this.view = view;
    this.url = url;
    view.setReadyListener(this);
  }

  @Override
  public void onViewReady() {
    view.loadUrl(url);
  }
}
