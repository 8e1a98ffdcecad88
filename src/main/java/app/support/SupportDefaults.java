package app.support;

import server.UrlConstants;

/**
 * 共通で利用する情報を保持するクラス
 *
 */
public class SupportDefaults {
    /**
     * 通信先ホスト
     */
    static final UrlConstants defaultHost = UrlConstants.DEFAULT;
}
