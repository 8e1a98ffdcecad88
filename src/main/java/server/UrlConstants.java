package server;

import app.BaseApplication;
import jp.co.draratro.hes.soundpersonalizer.R;

/**
 * Support server hosts. Both point at the server the app's support_domain setting names.
 */
public enum UrlConstants {
    DEFAULT,
    QA;

    public String getDomain() {
        return BaseApplication.getInstance().getString(R.string.support_domain);
    }
}
