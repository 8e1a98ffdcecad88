/*
 * Static helpers that add form and bearer headers to an HttpClient and build auth-related URL
 * strings.
 */
package auth;

import net.jalvovia.HttpClient;

public class AuthUtils {

    public static String bearerHeader(String token) {
        return "Bearer " + token;
    }

    public static HttpClient setFormHeaders(HttpClient httpClient) {
        httpClient.addHeader("Content-Type", "application/x-www-form-urlencoded");
        return httpClient;
    }

    /**
     * Reads the token from the TokenStore singleton at call time, so it must be set beforehand; a
     * null token is concatenated as the text null.
     */
    public static HttpClient setAuthHeaders(HttpClient httpClient) {
        httpClient.addHeader("Content-Type", "application/x-www-form-urlencoded");
        httpClient.addHeader("Authorization", bearerHeader(TokenStore.getInstance().getToken()));
        return httpClient;
    }


    /**
     * A null hint becomes an empty login_hint; e.g. base "x/", country "de", hint null gives
     * "x/account_settings?login_hint=&country=de".
     */
    public static String buildAccountSettingsUrl(String baseUrl, String country, String hint, boolean loginEnabled, boolean forRevocation) {
        return baseUrl + "account_settings?login_hint=" + (hint != null ? hint : "") + "&country=" + country;
    }

}
