/*
 * Opens a sign-in URL in the best available viewer. openUrl ignores a null or empty URL, then uses
 * a Chrome Custom Tab themed with the app's custom tab color when Chrome qualifies. Otherwise it
 * hands the URL to the WebView sign-in launcher when SignInConfig enables that, or else to a
 * generic intent-based handler.
 */
package app.signin;

import core.Logger;
import core.UrlHandler;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;

import config.SignInConfig;
import res.AttrIds;
import app.ui.IntentUrlHandler;
import app.util.PackageCompat;
import app.util.ThemeUtils;

public class UrlOpener implements UrlHandler {

    private static final String TAG = "UrlOpener";

    private Activity activity;

    public UrlOpener(final Activity activity) {
        this.activity = activity;
    }

    // Chrome must be enabled and have a major version of at least 45.
    private static boolean isChromeSupported(final Activity activity) {
        PackageManager packageManager = activity.getPackageManager();
        // A missing package manager counts as no usable Chrome.
        if (packageManager == null) {
            return false;
        }

        try {
            PackageInfo info = PackageCompat.getPackageInfoCompat(packageManager, "com.android.chrome", PackageManager.GET_META_DATA);
            ApplicationInfo ai = PackageCompat.getApplicationInfoCompat(packageManager, "com.android.chrome", 0);
            boolean enabled = ai.enabled;
            String ver = info.versionName;

            // Takes the text before the first dot as the major version, so a versionName of
            // 120.0.6099.43 gives 120, which passes the check against 45.
            int outerVersion = Integer.parseInt(ver.substring(0, ver.indexOf('.')));

            return outerVersion >= 45 && enabled;

        } catch (PackageManager.NameNotFoundException e) {
            // Chrome not being installed ends here and sends openUrl to a fallback handler.
            Logger.error(TAG, "NameNotFoundException", e);
            return false;
        }
    }

    @Override
    public void openUrl(final String url) {

        Logger.debug("Url is ", url);

        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (isChromeSupported(activity)) {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            // The toolbar color is resolved from the current theme's customTabColor attribute.
            int themeAttribute = ThemeUtils.resolveThemeAttribute(AttrIds.customTabColor);
            int color = ThemeUtils.getThemeColor(activity, themeAttribute);
            CustomTabColorSchemeParams params = new CustomTabColorSchemeParams.Builder().setToolbarColor(color).build();
            builder.setDefaultColorSchemeParams(params);
            CustomTabsIntent customTabsIntent = builder.build();
            // Pinning the package makes the tab open in the Chrome install just checked rather
            // than another Custom Tabs provider.
            customTabsIntent.intent.setPackage("com.android.chrome");

            customTabsIntent.launchUrl(activity, Uri.parse(url));
        } else {
            // Without a qualifying Chrome, the config flag chooses between the in-app WebView
            // sign-in screen and a plain intent handler.
            if (SignInConfig.isWebViewSignInEnabled()) {
                WebViewSignInLauncher webViewSignInUrlHandler = new WebViewSignInLauncher(activity);
                webViewSignInUrlHandler.openUrl(url);
            } else {
                IntentUrlHandler urlHandler = new IntentUrlHandler(activity);
                urlHandler.openUrl(url);
            }
        }
    }

}
