/*
 * One static check that decides whether a URL is the app's own.
 */
package app.web;

import android.net.Uri;

import app.BaseApplication;
import res.StringIds;

public class UrlUtils {
    /**
     * Local pages are the app's own: files and assets (file:) and the pages of the app's web server, the host that
     * the app's settings name (the same as its connectivity check's).
     */
    public static boolean isLocalUrl(String url) {
        Uri uri = Uri.parse(url);
        // Only the host of the check URL is compared, so http and https pages on that host both
        // count as local.
        String webHost = Uri.parse(BaseApplication.getInstance().getString(StringIds.checkUrl)).getHost();
        return "file".equals(uri.getScheme()) || webHost.equals(uri.getHost());
    }
}
