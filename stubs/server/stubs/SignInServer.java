/*
 * Stand-in for the sign-in server (OAuth2 authorization code with PKCE) that auth/AuthFlow and the auth/ tasks talk
 * to (the app's sign-in base URL setting points at https://localhost:8443/signin/ on StubServer). Not the real
 * service: there is no login page, and what the user would do on it comes as optional query parameters of the
 * authorize request, which whoever plays the browser adds: user (the account, default "user"), idp (the identity
 * provider picked, default "sony") and cancel (the user backed out). Every code and token lives in memory for the
 * life of the server.
 *
 *   GET    user/authorize?client_id&redirect_uri&response_type=code&state&nonce&country&code_challenge
 *          &code_challenge_method=S256...   302 to redirect_uri?code=..&state=<the same>; when the user cancelled,
 *          redirect_uri?error=interaction_required&error_description=User cancelled request.&state=..; a request it
 *          cannot take, redirect_uri?error=invalid_request&error_description=..
 *   POST   token      grant_type=authorization_code&code&redirect_uri&client_id&code_verifier, or
 *                     grant_type=refresh_token&refresh_token&client_id   {"access_token","token_type","expires_in",
 *                     "refresh_token"}; the access token is a JWT (alg none) whose claims are sub (one per user), aud
 *                     (the client id), iss, exp, iat, nonce, country, idp_identifier and idp_identifier_id.
 *                     400 {"error","error_description"} for an unknown, used or mismatched code or refresh token
 *   POST   revoke     token&token_type_hint&client_id   200; the token (refresh or access) and the tokens issued with
 *                     it no longer work; an unknown token is not an error
 *   DELETE account    Bearer <access token>   204, and the user's tokens are dropped; 401
 *                     {"error":{"code":"authError","message"}} for an unknown token
 */
package stubs;

import com.google.gson.JsonObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Checks PKCE, client id and redirect_uri as an OAuth2 server would, but signs nothing and
 * enforces no lifetimes, so tokens and codes end only by use, revocation or account deletion.
 */
final class SignInServer implements HttpHandler {

    /** What the user signed in with: the account, its identity provider and the client and request it was for. */
    private static final class Grant {
        final String user;
        final String idp;
        final String clientId;
        final String redirectUri;
        final String country;
        final String nonce;
        final String challenge;

        Grant(String user, String idp, String clientId, String redirectUri, String country, String nonce,
              String challenge) {
            this.user = user;
            this.idp = idp;
            this.clientId = clientId;
            this.redirectUri = redirectUri;
            this.country = country;
            this.nonce = nonce;
            this.challenge = challenge;
        }
    }

    /** The sub of each user. */
    private final Map<String, String> subs = new HashMap<>();
    /** Codes not yet exchanged, refresh tokens and access tokens, with the grant each stands for. */
    private final Map<String, Grant> codes = new HashMap<>();
    private final Map<String, Grant> refreshTokens = new HashMap<>();
    private final Map<String, Grant> accessTokens = new HashMap<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
        String method = exchange.getRequestMethod();
        // The app's client asks to close each connection; saying so keeps it from reusing a closed one.
        if ("close".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Connection"))) {
            exchange.getResponseHeaders().set("Connection", "close");
        }
        Map<String, String> form = params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        synchronized (this) {
            if (path.equals("user/authorize") && method.equals("GET")) {
                authorize(exchange, params(exchange.getRequestURI().getRawQuery()));
            } else if (path.equals("token") && method.equals("POST")) {
                token(exchange, form);
            } else if (path.equals("revoke") && method.equals("POST")) {
                revoke(exchange, form);
            } else if (path.equals("account") && method.equals("DELETE")) {
                deleteAccount(exchange);
            } else {
                oauthError(exchange, 404, "not_found", method + " " + path + " is not served here");
            }
        }
    }

    private void authorize(HttpExchange exchange, Map<String, String> query) throws IOException {
        String redirectUri = query.get("redirect_uri");
        if (redirectUri == null) {
            oauthError(exchange, 400, "invalid_request", "no redirect_uri");
            return;
        }
        String state = query.get("state");
        String location;
        if (query.containsKey("cancel")) {
            location = redirectUri + "?error=interaction_required&error_description="
                    + encode("User cancelled request.") + "&state=" + encode(state);
        } else if (query.get("client_id") == null || state == null || !"code".equals(query.get("response_type"))
                || query.get("code_challenge") == null || !"S256".equals(query.get("code_challenge_method"))) {
            location = redirectUri + "?error=invalid_request&error_description="
                    + encode("client_id, state, response_type=code and an S256 code_challenge are required")
                    + (state != null ? "&state=" + encode(state) : "");
        } else {
            // A code is removed only when it is exchanged and does not lapse with time, unlike the
            // short-lived codes a real authorization server issues.
            String code = UUID.randomUUID().toString();
            codes.put(code, new Grant(query.getOrDefault("user", "user"), query.getOrDefault("idp", "sony"),
                    query.get("client_id"), redirectUri, query.get("country"), query.get("nonce"),
                    query.get("code_challenge")));
            location = redirectUri + "?code=" + code + "&state=" + encode(state);
        }
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    private void token(HttpExchange exchange, Map<String, String> form) throws IOException {
        Grant grant;
        String refreshToken;
        if ("authorization_code".equals(form.get("grant_type"))) {
            grant = codes.remove(String.valueOf(form.get("code")));
            if (grant == null || !grant.clientId.equals(form.get("client_id"))
                    || !grant.redirectUri.equals(form.get("redirect_uri"))
                    || !grant.challenge.equals(s256(String.valueOf(form.get("code_verifier"))))) {
                oauthError(exchange, 400, "invalid_grant", "unknown or used code, or a mismatched client, "
                        + "redirect_uri or code_verifier");
                return;
            }
            refreshToken = UUID.randomUUID().toString();
            refreshTokens.put(refreshToken, grant);
        } else if ("refresh_token".equals(form.get("grant_type"))) {
            refreshToken = String.valueOf(form.get("refresh_token"));
            grant = refreshTokens.get(refreshToken);
            if (grant == null || !grant.clientId.equals(form.get("client_id"))) {
                oauthError(exchange, 400, "invalid_grant", "unknown refresh token");
                return;
            }
        } else {
            oauthError(exchange, 400, "unsupported_grant_type", "grant_type " + form.get("grant_type"));
            return;
        }
        String accessToken = jwt(exchange, grant);
        accessTokens.put(accessToken, grant);
        JsonObject body = new JsonObject();
        body.addProperty("access_token", accessToken);
        body.addProperty("token_type", "Bearer");
        body.addProperty("expires_in", 3600);
        body.addProperty("refresh_token", refreshToken);
        StubServer.send(exchange, 200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void revoke(HttpExchange exchange, Map<String, String> form) throws IOException {
        String token = form.get("token");
        if (token == null) {
            oauthError(exchange, 400, "invalid_request", "no token");
            return;
        }
        Grant grant = refreshTokens.containsKey(token) ? refreshTokens.get(token) : accessTokens.get(token);
        if (grant != null) {
            drop(grant);
        }
        StubServer.send(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
    }

    private void deleteAccount(HttpExchange exchange) throws IOException {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        Grant grant = header != null && header.startsWith("Bearer ")
                ? accessTokens.get(header.substring("Bearer ".length())) : null;
        if (grant == null) {
            JsonObject error = new JsonObject();
            error.addProperty("code", "authError");
            error.addProperty("message", "unknown or missing access token");
            JsonObject body = new JsonObject();
            body.add("error", error);
            StubServer.send(exchange, 401, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        refreshTokens.values().removeIf(g -> g.user.equals(grant.user));
        accessTokens.values().removeIf(g -> g.user.equals(grant.user));
        subs.remove(grant.user);
        exchange.sendResponseHeaders(204, -1);
        exchange.close();
    }

    /** Drops every token issued with the grant. */
    private void drop(Grant grant) {
        refreshTokens.values().removeIf(g -> g == grant);
        accessTokens.values().removeIf(g -> g == grant);
    }

    private String jwt(HttpExchange exchange, Grant grant) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", subs.computeIfAbsent(grant.user, user -> UUID.randomUUID().toString()));
        claims.addProperty("aud", grant.clientId);
        claims.addProperty("iss", "https://" + exchange.getRequestHeaders().getFirst("Host")
                + exchange.getHttpContext().getPath());
        // exp is set an hour ahead to match expires_in, but no request here compares it with the
        // clock, so an access token keeps working after it has passed.
        claims.addProperty("exp", now + 3600);
        claims.addProperty("iat", now);
        claims.addProperty("jti", UUID.randomUUID().toString());
        if (grant.nonce != null) {
            claims.addProperty("nonce", grant.nonce);
        }
        if (grant.country != null) {
            claims.addProperty("country", grant.country);
        }
        claims.addProperty("idp_identifier", grant.idp);
        claims.addProperty("idp_identifier_id", grant.user + "@" + grant.idp);
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        // The header says alg none and the token ends with an empty third part, so the token
        // carries no signature, where a real issuer signs it.
        return encoder.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".";
    }

    private static String s256(String verifier) {
        try {
            return Base64.getUrlEncoder().withoutPadding().encodeToString(
                    MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.ISO_8859_1)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void oauthError(HttpExchange exchange, int status, String error, String description)
            throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("error", error);
        body.addProperty("error_description", description);
        StubServer.send(exchange, status, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The name=value pairs of a query or form body, decoded; a name without a value maps to "". */
    private static Map<String, String> params(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** Percent-encodes, with %20 for a space (Android's Uri reads "+" as itself). */
    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
