/*
 * Configures a WebView for the sign-in page and tracks its loading. setup applies the settings and
 * the scroll-bar style and installs two clients. PageWebViewClient catches navigation to the app's
 * signin scheme, hands it to the system as a VIEW intent, and finishes the activity; any other URL
 * loads in the WebView. The progress bar is shown when a page starts, updated by ChromeWebClient,
 * and hidden by one shared runnable posted 300 ms after a page finishes or progress reaches 100.
 */
package jp.co.draratro.hes.soundpersonalizer.settingstakeover.mdcim.ui.signin.webview;

import core.Logger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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

import java.io.File;

class WebViewController {

    private final static String TAG = "WebViewController";
    /**
     * Bound to the looper of the thread that creates the controller, which is where the hide
     * runnable runs.
     */
    private final Handler handler = new Handler(Looper.myLooper());
    /**
     * Both onPageFinished and a progress of 100 post this same runnable, so it can run twice;
     * setting GONE again has no further effect.
     */
    private final Runnable hideProgressRunnable = new Runnable() {
        @Override
        public void run() {
            progressBar.setVisibility(View.GONE);
        }
    };

    private ProgressBar progressBar;


    private WebView webView;

    private Activity activity;

    WebViewController(Activity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    /**
     * Overlay-inside style draws the scroll bars over the content, inside the padding, so they
     * take no layout width.
     */
    private void disableScrollBars(WebView webView) {
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    void setup(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        configureSettings(webSettings);
        disableScrollBars(webView);
        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new ChromeWebClient());
        this.webView = webView;
    }

    @SuppressLint(value = { "SetJavaScriptEnabled" })
    void configureSettings(WebSettings webSettings) {

        // Enable JavaScript.
        webSettings.setJavaScriptEnabled(true);
        // Disable password storing.
        webSettings.setSavePassword(false);
        // Disable saving form data.
        webSettings.setSaveFormData(false);
        // Enable zooming.
        webSettings.setBuiltInZoomControls(true);
        // Disable zoom control.
        webSettings.setDisplayZoomControls(false);
        // Enable local storage (for HTML5).
        webSettings.setDomStorageEnabled(true);
        // Set database folder inside the cache directory.
        webSettings.setDatabasePath(new File(activity.getCacheDir(), "webStorage").toString());
        // Enable plugins.
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // Enable loading images.
        webSettings.setLoadsImagesAutomatically(true);
        // Enable overview mode.
        webSettings.setLoadWithOverviewMode(true);
        // Don't highlight a link when the screen is touched.
        webSettings.setLightTouchEnabled(false);
        // Prevents the requesting of focus for non-essential changes.
        webSettings.setNeedInitialFocus(false);
        // Enable use of the site's viewport meta tag.
        webSettings.setUseWideViewPort(true);

        String useAgentString = webSettings.getUserAgentString();
        Logger.d(TAG, "useAgentString: " + useAgentString);
    }

    private class PageWebViewClient extends WebViewClient {
        @Override
        @SuppressLint(value = { "NewApi" })
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (request.getUrl().getScheme().equals("soundpersonalizer") && request.getUrl().getHost().equals("signin")) {
                Uri uri = request.getUrl();
                activity.startActivity(new Intent("android.intent.action.VIEW", uri));
                activity.finish();
                return true;
            }
            return false;
        }

        @Override
        @Deprecated
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // This older overload matches the text anywhere in the URL, so it is looser than the
            // request-based check above.
            if (url.contains("soundpersonalizer://signin")) {
                Uri uri = Uri.parse(url);
                activity.startActivity(new Intent("android.intent.action.VIEW", uri));
                activity.finish();
                return true;
            }
            return false;
        }

        /**
         * Page finished to load.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.i(TAG, "onPageFinished: url = " + view.getUrl() + ", title = " + view.getTitle());
            super.onPageFinished(view, url);
            if (progressBar != null) {
                // The 300 ms delay keeps the bar visible briefly after the page completes.
                handler.postDelayed(hideProgressRunnable, 300);
            }
        }

        /**
         * Page started to load.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.i(TAG, "onPageStarted: url = " + view.getUrl() + ", title = " + view.getTitle());
            super.onPageStarted(view, url, favicon);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    private class ChromeWebClient extends WebChromeClient {

        /**
         * Webview Console log
         */
        @Override
        public boolean onConsoleMessage(ConsoleMessage cm) {
            Logger.w(TAG, "Console.log: " + cm.message()
                    + " -- From line "
                    + cm.lineNumber()
                    + " of "
                    + cm.sourceId()
            );

            return super.onConsoleMessage(cm);
        }

        /**
         * Webview Alert log
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // A non-empty alert is confirmed and only logged, so no dialog appears. An empty
            // message returns false, leaving the default handling.
            if (message.length() != 0) {
                result.confirm();
                Logger.i(TAG, message);
                return true;
            }
            return false;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (progressBar != null) {
                Logger.w(TAG, "onProgressChanged: " + newProgress);
                progressBar.setProgress(newProgress);
            }

            // Progress values are 0 to 100; at 100 the same delayed hide is scheduled as in
            // onPageFinished.
            if (newProgress >= 100) {
                if (progressBar != null) {
                    handler.postDelayed(hideProgressRunnable, 300);
                }
            }
        }
    }

}
