package app.web;

import android.net.Uri;

public class UrlUtils {
    /**
     * Local pages are the app's own: files and assets (file:) and the pages of the app's web server on this
     * machine (localhost).
     */
    public static boolean isLocalUrl(String url) {
        Uri uri = Uri.parse(url);
        return "file".equals(uri.getScheme()) || "localhost".equals(uri.getHost());
    }
}
