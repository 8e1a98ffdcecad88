/*
 * Both constants resolve to one string resource, read afresh through the application instance on
 * each call.
 */
package server;

import java.net.URI;

import app.BaseApplication;
import jp.co.draratro.hes.soundpersonalizer.R;

/**
 * Support server hosts. Both point at the server the app's support_domain setting names (host
 * and port).
 */
public enum UrlConstants {
    DEFAULT,
    QA;

    /** The support server's host, as the support pages' URLs name it. */
    public String getDomain() {
        // A scheme is prefixed only so URI can parse the value; e.g. host:8443 yields host, with
        // the port dropped.
        return URI.create("https://" + getAuthority()).getHost();
    }

    /** The support server's host and port, where its requests go. */
    public String getAuthority() {
        return BaseApplication.getInstance().getString(R.string.support_domain);
    }
}
