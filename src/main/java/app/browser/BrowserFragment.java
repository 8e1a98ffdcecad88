/*
 * Displays the browser layout: an action bar with up navigation, a four-button BrowserToolbar, a
 * progress bar and a WebView configured by WebViewController. On attach it hands itself to a
 * FragmentHost, which creates the presenter. Once onViewCreated has wired the views, it notifies
 * the ready listener, which triggers loadUrl. Toolbar presses come back through onAction and drive
 * the WebView's navigation.
 */
package app.browser;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.util.ToolbarFinder;
import res.LayoutIds;
import res.ViewIds;

public class BrowserFragment extends Fragment implements BrowserView, BrowserToolbar.ToolbarListener {
    private ViewReadyListener readyListener;
    private BrowserToolbar toolbar;
    private WebView webView;

    /**
     * The host activity must be an AppCompatActivity. The title is hidden and the up arrow is
     * shown, and the activity's onOptionsItemSelected turns up-arrow clicks into finish.
     */
    private void setupToolbar() {
        final Toolbar toolbar = ToolbarFinder.findToolbarIn(getView());
        ((androidx.appcompat.app.AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        final androidx.appcompat.app.ActionBar actionBar = ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // A host that does not implement FragmentHost gets no view, so no presenter registers and
        // no URL is loaded.
        if (context instanceof FragmentHost) {
            ((FragmentHost) context).attachView(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_browser, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears listeners and destroys the WebView so toolbar clicks and web callbacks stop
        // reaching a torn-down view. Nulling webView makes handleBackPress return false
        // afterwards.
        if (toolbar != null) {
            toolbar.setListener(null);
            toolbar = null;
        } if (webView != null) {
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            unregisterForContextMenu(webView);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar();
        toolbar = new BrowserToolbar(
                getView().findViewById(ViewIds.back_button),
                getView().findViewById(ViewIds.forward_button),
                getView().findViewById(ViewIds.reload_button),
                getView().findViewById(ViewIds.cancel_button)
        );
        toolbar.setListener(this);
        ProgressBar progressBar = getView().findViewById(ViewIds.progress_bar);
        webView = getView().findViewById(ViewIds.web_view);
        WebViewController webViewController = new WebViewController(getActivity(), toolbar, progressBar);
        webViewController.attachWebView(webView);
        // Runs last so the WebView already has its settings and clients when the presenter calls
        // loadUrl.
        if (readyListener != null) readyListener.onViewReady();
    }

    public boolean handleBackPress() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void setReadyListener(ViewReadyListener readyListener) {
        this.readyListener = readyListener;
    }

    @Override
    public void onAction(BrowserToolbar.ToolbarAction action) {
        switch (action) {
            case BACK: webView.goBack(); break;
            case FORWARD: webView.goForward(); break;
            case RELOAD: webView.reload(); break;
            case CANCEL: webView.stopLoading(); break;
        }
    }

    public interface FragmentHost {
        void attachView(final BrowserView view);
    }
}
