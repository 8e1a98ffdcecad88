/*
 * Opens a URL in the in-app WebView sign-in activity by starting it with an intent that carries
 * the URL.
 */
package app.signin;

import core.UrlHandler;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import jp.co.draratro.hes.soundpersonalizer.settingstakeover.mdcim.ui.signin.webview.SignInWebViewActivity;

public class WebViewSignInLauncher implements UrlHandler {

    private Activity activity;

    public WebViewSignInLauncher(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void openUrl(final String url) {
        // Null or empty URLs are dropped without starting the activity.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent signInIntent = SignInWebViewActivity.createIntent(activity, url);
        activity.startActivity(signInIntent);
    }

}
