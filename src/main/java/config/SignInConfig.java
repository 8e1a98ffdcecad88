/*
 * A compile-time switch: the flag is a private constant, so changing the fallback means editing
 * this class. As written, the getter always returns false.
 */
package config;

/**
 * Sign-in settings. Without a suitable Custom Tabs browser, the sign-in page opens in the browser
 * an intent finds, unless the in-app WebView sign-in (SignInWebViewActivity) is enabled here.
 */
public final class SignInConfig {
    private static final boolean WEB_VIEW_SIGN_IN_ENABLED = false;

    private SignInConfig() {
    }

    public static boolean isWebViewSignInEnabled() {
        return WEB_VIEW_SIGN_IN_ENABLED;
    }
}
