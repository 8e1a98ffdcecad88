/*
 * A view that can load a URL and hold a ready listener.
 */
package app.browser;

import mvp.ListenerHolder;

public interface BrowserView extends ListenerHolder<ViewReadyListener> {
    void loadUrl(String url);
}
