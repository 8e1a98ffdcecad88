/*
 * Configures a WebView for browsing and keeps the toolbar and progress bar in step with page
 * loads. attachWebView applies settings and installs two clients. The chrome client logs console
 * output, swallows non-empty JavaScript alerts and feeds the progress bar. The web view client
 * asks the hosting BrowserHost whether to override each navigation and updates toolbar state on
 * page start and finish. A shared handler hides the progress bar shortly after a load completes.
 */
package app.browser;

import core.Logger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

class WebViewController {
    private static final String TAG = "[SRT] " + WebViewController.class.getSimpleName();
    /**
     * Bound to the constructing thread's looper, so the hide runnable runs on that thread.
     */
    private final Handler handler = new Handler(Looper.myLooper());
    private Context context;
    private BrowserToolbar toolbar;
    private ProgressBar progressBar;
    private WebView webView;
    /**
     * A single shared instance, so removeCallbacks in onPageStarted can cancel a hide scheduled by
     * an earlier load.
     */
    private final Runnable hideProgressRunnable = new Runnable() {
        @Override
        public void run() {
            progressBar.setVisibility(View.GONE);
        }
    };

    WebViewController(Context context, BrowserToolbar toolbar, ProgressBar progressBar) {
        this.context = context;
        this.toolbar = toolbar;
        this.progressBar = progressBar;
    }

    private void configureScrollBar(WebView webView) {
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    void attachWebView(WebView webView) {
        configureSettings(webView.getSettings());
        configureScrollBar(webView);
        webView.setWebViewClient(new BrowserWebViewClient());
        webView.setWebChromeClient(new BrowserChromeClient());
        this.webView = webView;
    }

    /**
     * Wide viewport with overview mode fits pages to the screen width. Built-in zoom without
     * display controls gives pinch zoom with no on-screen buttons.
     */
    @SuppressLint("SetJavaScriptEnabled")
    void configureSettings(WebSettings webSettings) {
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setNeedInitialFocus(false);
        webSettings.setUseWideViewPort(true);
        String userAgentString = webSettings.getUserAgentString();
        Logger.info(TAG, "useAgentString: " + userAgentString);
    }

    private class BrowserChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            String message = "Console.log: " + consoleMessage.message() + " --" +
                    " From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId();
            Logger.verbose(TAG, message);
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // disable alert
            if (message.length() != 0) {
                result.confirm();
                Logger.debug(TAG, message);
                return true;
            }
            return false;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (progressBar != null) {
                Logger.verbose(TAG, "onProgressChanged: " + newProgress);
                progressBar.setProgress(newProgress);
            }
            // At 100 the load counts as done: reload replaces cancel and the bar is hidden 300 ms
            // later. onPageFinished may schedule the same hide again, which only repeats the GONE.
            if (newProgress >= 100) {
                if (toolbar != null) {
                    toolbar.setActionEnabled(BrowserToolbar.ToolbarAction.RELOAD, true);
                }
                if (progressBar != null) {
                    handler.postDelayed(hideProgressRunnable, 300);
                }
            }
        }
    }

    private class BrowserWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            return ((BrowserHost) context).onOverrideUrl(url, ((BrowserHost) context).getRequestId());
        }

        @SuppressLint("NewApi")
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
            return ((BrowserHost) context).onOverrideUrl(request.getUrl().toString(), ((BrowserHost) context).getRequestId());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.debug(TAG, "onPageFinished: url = " + view.getUrl() + ", title = " + view.getTitle());
            super.onPageFinished(view, url);
            if (toolbar != null) {
                // Back and forward enablement mirror the WebView history after each load. For
                // example, after following one link, back becomes enabled and forward disabled.
                toolbar.setActionEnabled(BrowserToolbar.ToolbarAction.BACK, view.canGoBack());
                toolbar.setActionEnabled(BrowserToolbar.ToolbarAction.FORWARD, view.canGoForward());
                toolbar.setActionEnabled(BrowserToolbar.ToolbarAction.RELOAD, true);
            }
            if (progressBar != null) {
                handler.postDelayed(hideProgressRunnable, 300);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.debug(TAG, "onPageStarted: url = " + view.getUrl() + ", title = " + view.getTitle());
            super.onPageStarted(view, url, favicon);
            if (toolbar != null) {
                toolbar.setActionEnabled(BrowserToolbar.ToolbarAction.BACK, view.canGoBack());
                toolbar.setActionEnabled(BrowserToolbar.ToolbarAction.FORWARD, view.canGoForward());
                toolbar.setActionEnabled(BrowserToolbar.ToolbarAction.RELOAD, false);
            }
            if (progressBar != null) {
                // Cancel a pending hide first; otherwise a hide scheduled by the previous page
                // could hide the bar during this load.
                handler.removeCallbacks(hideProgressRunnable);
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }
}
