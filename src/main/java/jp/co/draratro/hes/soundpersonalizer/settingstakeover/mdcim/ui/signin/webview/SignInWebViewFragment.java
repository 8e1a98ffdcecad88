/*
 * Fragment half of the web sign-in screen. On attach it passes itself to a host that implements
 * PresenterReceiver. Once its view exists it installs its own toolbar, hides four header and
 * footer images, configures the WebView through WebViewController, and calls presenter.onViewReady
 * when a presenter has been set. loadUrl relies on that WebView, and onDestroyView tears it down.
 */
package jp.co.draratro.hes.soundpersonalizer.settingstakeover.mdcim.ui.signin.webview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.util.ToolbarFinder;

import webpresenter.SignInWebPresenter;
import webpresenter.SignInWebView;

import res.LayoutIds;
import res.ViewIds;

public class SignInWebViewFragment extends Fragment implements SignInWebView {

    private SignInWebPresenter presenter;

    private void setupToolbar() {
        // The toolbar inside this fragment's view becomes the action bar, showing Up with no
        // title; the casts require an AppCompatActivity host.
        final Toolbar toolbar = ToolbarFinder.findToolbarIn(getView());
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }


    public interface PresenterReceiver {
        void attachView(SignInWebView view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement PresenterReceiver never gets the view, so no presenter is
        // set that way.
        if (context instanceof PresenterReceiver) {
           ((PresenterReceiver) context).attachView(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutIds.signInWebView, container, false);
    }

    /**
     * Non-null only between onViewCreated and onDestroyView, so loadUrl works only in that window.
     */
    private WebView webView;

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Loading is stopped and both clients are detached before destroy, and the field is
        // cleared so loadUrl cannot reach a destroyed view.
        if (webView != null) {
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupToolbar();

        getView().findViewById(ViewIds.logoImage).setVisibility(View.GONE);
        getView().findViewById(ViewIds.headerImage).setVisibility(View.GONE);
        getView().findViewById(ViewIds.footerImage).setVisibility(View.GONE);
        getView().findViewById(ViewIds.bannerImage).setVisibility(View.GONE);

        ProgressBar progressBar = getView().findViewById(ViewIds.progressBar);
        webView = getView().findViewById(ViewIds.webView);
        WebViewController webViewController = new WebViewController(getActivity(), progressBar);
        webViewController.setup(webView);

        // If no presenter was set before the view was created, onViewReady is not called for this
        // view.
        if (presenter != null) {
            presenter.onViewReady();
        }
    }

    @Override
    public void setPresenter(SignInWebPresenter signInWebPresenter) {
        presenter = signInWebPresenter;
    }
}
