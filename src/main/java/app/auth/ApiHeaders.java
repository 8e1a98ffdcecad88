/*
 * Adds the common request headers to an HttpClient and returns that same client, so a call can
 * chain straight into a request, as in addAuthHeaders(createClient(), auth).getString(...). Each
 * header set starts with x-api-version v1. The three token-based variants need a token in
 * TokenStore. Without one they log a warning, call auth.logout() and throw IllegalStateException,
 * which the token-based tasks catch. addAnonHeaders instead reads the anonymous id and token from
 * SessionStore and has no failure branch.
 */
package app.auth;

import auth.AuthConfig;
import auth.AuthUtils;
import auth.TokenStore;

import core.Logger;

import net.jalvovia.HttpClient;

public class ApiHeaders {
    private static final String TAG = "ApiHeaders";
    public static HttpClient addIdTokenHeaders(HttpClient httpClient, AuthConfig auth) {
        // Added before the token check, so a client that then makes the method throw still carries
        // this header.
        httpClient.addHeader("x-api-version", "v1");
        if(TokenStore.getInstance().getToken() != null) {
            httpClient.addHeader(
                    "Authorization",
                    AuthUtils.bearerHeader(TokenStore.getInstance().getToken())
            );
            httpClient.addHeader("Content-Type", "application/json");
            httpClient.addHeader("Accept", "application/json");
            return httpClient;
        }
        else{
            Logger.warn(TAG,"Id Token is null");
            // Logout runs before the exception, so the user is signed out even if the caller does
            // not handle the throw.
            auth.logout();
            throw new IllegalStateException();
        }
    }

    /**
     * Identical to addAuthHeaders apart from the extra x-anon-share header, which is added before
     * the token check.
     */
    public static HttpClient addAnonShareHeaders(HttpClient httpClient, String anonShare,AuthConfig auth) {
        httpClient.addHeader("x-api-version", "v1");
        httpClient.addHeader("x-anon-share", anonShare);
        if(TokenStore.getInstance().getToken() != null) {
            httpClient.addHeader(
                    "Authorization",
                    AuthUtils.bearerHeader(TokenStore.getInstance().getToken())
            );
            httpClient.addHeader("Content-Type", "application/json");
            httpClient.addHeader("Accept", "application/json");
            return httpClient;
        }
        else{
            Logger.warn(TAG,"Id Token is null");
            auth.logout();
            throw new IllegalStateException();
        }
    }

    /**
     * The header set used by the media tasks; its throw is the IllegalStateException they catch.
     */
    public static HttpClient addAuthHeaders(HttpClient httpClient, AuthConfig auth) {
        httpClient.addHeader("x-api-version", "v1");
        if(TokenStore.getInstance().getToken() != null) {
            httpClient.addHeader(
                    "Authorization",
                    AuthUtils.bearerHeader(TokenStore.getInstance().getToken())
            );
            httpClient.addHeader("Content-Type", "application/json");
            httpClient.addHeader("Accept", "application/json");
            return httpClient;
        }
        else{
            Logger.warn(TAG,"Id Token is null");
            auth.logout();
            throw new IllegalStateException();
        }
    }
    /**
     * The values are whatever SessionStore holds now, including null after a 401 has been handled
     * by handleErrorWithSessionClear.
     */
    public static HttpClient addAnonHeaders(HttpClient httpClient) {
        httpClient.addHeader("x-api-version", "v1");
        httpClient.addHeader(
                "x-anon-anoid",
               SessionStore.getInstance().getAnonId()
        );
        httpClient.addHeader(
                "x-anon-anoid_token",
                SessionStore.getInstance().getAnonIdToken()
        );
        httpClient.addHeader("Content-Type", "application/json");
        httpClient.addHeader("Accept", "application/json");
        return httpClient;
    }
}
