/*
 * Decides whether a URL leads to support content. It parses the URL and lower-cases its host, then
 * checks the host against the QA and default domains, either of which matches its subdomains too.
 * Two further hosts count only for paths containing /direct/.
 */
package app.support;

import server.UrlConstants;

import android.text.TextUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

/**
 * サポートURLのフィルタクラス
 */
public class SupportUrlFilter {
    private static final String hostDomain = UrlConstants.DEFAULT.getDomain();
    private static final String supportDomain = UrlConstants.QA.getDomain();

    public static boolean isSupportUrl(String url) {
        if(TextUtils.isEmpty(url))
            return false;

        URI uri;
        try {
            // Surrounding whitespace is ignored, and a string that fails to parse is rejected
            // instead of throwing.
            uri = new URI(url.trim());
        } catch (URISyntaxException e) {
            return false;
        }

        String host = uri.getHost();
        // Relative URLs and other forms without a host are rejected.
        if(TextUtils.isEmpty(host))
            return false;
        host = host.toLowerCase(Locale.ROOT);

        if(hostMatches(host, supportDomain))
            return true;

        if(hostMatches(host, hostDomain))
            return true;

        // Other support hosts only count for their direct pages
        if(hostMatches(host, "audio-portal.example") || hostMatches(host, "help-desk.example")) {
            String path = uri.getRawPath();
            return path != null && path.contains("/direct/");
        }

        return false;
    }

    private static boolean hostMatches(String host, String domain) {
        if(TextUtils.isEmpty(domain))
            return false;
        String d = domain.toLowerCase(Locale.ROOT);
        // The dot prefix keeps look-alikes out: for domain example.com, shop.example.com matches
        // but badexample.com does not.
        return host.equals(d) || host.endsWith("." + d);
    }
}
