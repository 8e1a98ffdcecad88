/*
 * A single-method callback with no arguments and no result.
 */
package app.browser;

/**
 * Told once the view can load a page.
 */
public interface ViewReadyListener {
    void onViewReady();
}
