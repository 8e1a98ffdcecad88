/*
 * Shows the sign-in page in a SignInWebViewFragment that fills the content area, and links it to a
 * SignInWebPresenterImpl built with the sign-in URL. The URL comes from the launch intent, or from
 * saved state after recreation, and is saved again in onSaveInstanceState. The presenter is
 * created in attachView when a new fragment attaches, or in onCreate when a fragment was restored.
 * Back and the home item both finish the activity.
 */
package jp.co.draratro.hes.soundpersonalizer.settingstakeover.mdcim.ui.signin.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.activity.OnBackPressedCallback;

import activity.EdgeToEdgeActivity;

import webpresenter.SignInWebPresenterImpl;
import webpresenter.SignInWebView;

import ui.TransparencyMode;

public class SignInWebViewActivity extends EdgeToEdgeActivity implements SignInWebViewFragment.PresenterReceiver {

    public static final String SIGN_IN_URL = "sign_in_url";

    /**
     * Null when the intent had no URL extra and there is no saved state.
     */
    private String url;
    SignInWebViewFragment fragment;
    private SignInWebPresenterImpl presenter;

    public static Intent createIntent(Context context, String signInUrl) {
        Intent intent = new Intent(context, SignInWebViewActivity.class);
        intent.putExtra(SIGN_IN_URL, signInUrl);
        return intent;
    }

    @Override
    public TransparencyMode getDefaultNavigationBarMode() {
        return TransparencyMode.NO_TRANSPARENT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            url = savedInstanceState.getString(SIGN_IN_URL);
        } else {
            url = getIntent().getStringExtra(SIGN_IN_URL);
        }
        // This enabled callback takes over back, so back closes the activity instead of popping
        // fragments.
        OnBackPressedCallback callback = new OnBackPressedCallback(true){
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);

        // A new fragment goes in unless one was restored into android.R.id.content.
        fragment = (SignInWebViewFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment == null) {
            fragment = new SignInWebViewFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commit();
        } else {
            // The restored fragment attached in super.onCreate, before url was read.
            presenter = new SignInWebPresenterImpl(fragment, url);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Lets recreation reuse this URL instead of reading the intent again.
        outState.putString(SIGN_IN_URL, url);
    }

    @Override
    public void attachView(SignInWebView signInWebView) {
        // On restore this runs inside super.onCreate while url is still null; onCreate's else
        // branch then replaces that presenter. For a new fragment it runs when the commit
        // executes, after url is set.
        if (presenter == null) {
            presenter = new SignInWebPresenterImpl(signInWebView, url);
        }
    }
}
