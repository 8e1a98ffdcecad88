/*
 * Watches one web view's page loads and keeps the progress bar, the Next button and the error text
 * in step with them. The client set in attachWebView drives the state: a page start clears the
 * failure flag and shows the progress, a main-frame error marks the load failed and swaps the page
 * for the error text, and a page finish hides the progress and enables Next unless the load
 * failed. Page and error callbacks share the two flags, so an error reported before the finish
 * keeps Next disabled.
 */
package webconfig;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.co.draratro.hes.soundpersonalizer.widget.DividerWebView;

import res.StringIds;

/**
 * Drives the privacy-policy screen while its page loads: the progress shows during a load, Next is enabled once the
 * page has loaded (access is then verified, so the screen does not check the URL again), and a page that fails in
 * the web view shows the access error instead.
 */
public final class PpWebViewConfigurationAdapter {

    private final Activity activity;

    private final DividerWebView webView;

    private final Button nextButton;

    private final TextView errorText;

    private final ProgressBar progress;

    /**
     * Set once a main-frame load finishes without an error; nothing in this class clears it.
     */
    private boolean accessVerified;

    /**
     * Reset at each page start so that an earlier failed load does not block a later successful
     * one.
     */
    private boolean loadFailed;

    public PpWebViewConfigurationAdapter(Activity activity, DividerWebView webView, Button nextButton,
                                         TextView errorText, ProgressBar progress) {
        this.activity = activity;
        this.webView = webView;
        this.nextButton = nextButton;
        this.errorText = errorText;
        this.progress = progress;
    }

    public boolean isAccessVerified() {
        return accessVerified;
    }

    public void attachWebView(DividerWebView view) {
        // The client goes on the view passed in, while showAccessError hides the webView field
        // given to the constructor.
        view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Must run before the finish callback reads the flag, or a failure from a previous
                // load would keep Next disabled.
                loadFailed = false;
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progress.setVisibility(View.GONE);
                // WebView reports a finish even after a failed load, so this check keeps an error
                // page from enabling Next.
                if (!loadFailed) {
                    accessVerified = true;
                    nextButton.setEnabled(true);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Failures of subresources such as images or scripts are ignored; only the page
                // itself counts as an access error.
                if (request.isForMainFrame()) {
                    showAccessError();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
                if (request.isForMainFrame()) {
                    showAccessError();
                }
            }
        });
    }

    private void showAccessError() {
        loadFailed = true;
        webView.setVisibility(View.GONE);
        // The message is a format string that takes the localized privacy-policy title as its
        // argument.
        errorText.setText(activity.getString(StringIds.accessErrorMessage, activity.getString(StringIds.privacyPolicyTitle)));
        errorText.setVisibility(View.VISIBLE);
        nextButton.setEnabled(false);
    }
}
