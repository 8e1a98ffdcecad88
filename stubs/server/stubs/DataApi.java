/*
 * Stand-in for the data API that the tasks in app/api/tasks call (the app's data-API base URL setting points at
 * https://localhost:8443/data/ on StubServer): the anonymous id (anoid, share/recover), the data properties and the
 * media data with their upload and download URLs and metadata. Not the real service. Everything stored lives in
 * memory for the life of the server, and every answer is made from it.
 *
 * Sign-in token: any non-empty "Authorization: Bearer <JWT>" is accepted, a JWT being three dot-separated
 * base64url parts whose middle one is a JSON object; its "sub" claim names the user whose media and anonymous id
 * are used. It is not checked against what the sign-in stand-in issued. A bad or
 * missing token gets 401. The anonymous calls (data/property) need the x-anon-anoid and x-anon-anoid_token an
 * anoid call handed out, else 401. Errors carry the JSON body ApiError reads: {"error_code": ..., "message": ...}.
 *
 *   GET    anoid?usage=U                   Bearer, x-anon-share   {"anoid","anoid_token"}; 404 none yet, 403 bad share
 *   POST   anoid                           Bearer  {"usage","mode","user_credential"?}   201 {"anoid","anoid_token",
 *                                                  "share_user"}; 409 when the user already has one for the usage
 *   POST   share/recover                   Bearer  {"usage","user_credential"?}   the same three, with a new share_user;
 *                                                  404 none yet
 *   GET    data/property?data_usage=U      anon    {"data_ids":[...]}
 *   POST   data/property                   anon    {"data_usage","data":{K:V}}   201 {"data_id"}
 *   GET    data/property/{id}              anon    {"property_data":{K:V}}; 404 unknown id
 *   PUT    data/property/{id}              anon    {"data":{K:V}} replaces the data   {"data_id"}; 404 unknown id
 *   DELETE data/property/{id}              anon    204; 404 unknown id
 *   GET    media_data                      Bearer  {"medias":[{"media_data_key"}...]}
 *   POST   media_data                      Bearer  {"media_data_key"}   201 {"upload_url"}; 409 when it exists
 *   GET    media_data/{key}/upload_url     Bearer  {"upload_url"}; 404 no such media
 *   GET    media_data/{key}/download_url   Bearer  {"download_url"}; 404 no such media or nothing uploaded
 *   GET    media_data/{key}/meta_data      Bearer  [{k:v}...] as last stored; 404 no such media or no metadata
 *   PUT    media_data/{key}/meta_data      Bearer  {"meta_data_key","meta_data":[{k:v}...]}   {}; 404 no such media
 *   DELETE media_data/{key}                Bearer  204; 404 no such media
 *   PUT    upload/{id}                     (the upload_url) raw bytes become the media's content   200
 *   GET    download/{id}                   (the download_url) the media's content as uploaded   404 gone
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class DataApi implements HttpHandler {

    /** One anonymous id: a user's for one usage. */
    private static final class Anoid {
        final String user;
        final String anoid = newId();
        final String token = newId();
        String shareUser = newId();

        Anoid(String user) {
            this.user = user;
        }
    }

    private static final class Property {
        final String anoid;
        final String usage;
        Map<String, Object> data;

        Property(String anoid, String usage, Map<String, Object> data) {
            this.anoid = anoid;
            this.usage = usage;
            this.data = data;
        }
    }

    private static final class Media {
        byte[] content;
        List<Object> metaData;
        String metaDataKey;
    }

    /** An upload or download URL: the media it stands for. */
    private static final class Transfer {
        final String user;
        final String key;

        Transfer(String user, String key) {
            this.user = user;
            this.key = key;
        }
    }

    /** Anonymous ids by user and usage, and by anoid. */
    private final Map<String, Anoid> anoids = new HashMap<>();
    private final Map<String, Anoid> anoidsById = new HashMap<>();
    /** Data properties by data id, in creation order. */
    private final Map<String, Property> properties = new LinkedHashMap<>();
    /** Media by user, then media key, in creation order. */
    private final Map<String, Map<String, Media>> media = new HashMap<>();
    private final Map<String, Transfer> uploads = new HashMap<>();
    private final Map<String, Transfer> downloads = new HashMap<>();

    /** Thrown to answer with an error status and the API's error body. */
    private static final class ApiException extends Exception {
        final int status;
        final String code;

        ApiException(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String base = exchange.getHttpContext().getPath();
        String path = exchange.getRequestURI().getPath().substring(base.length());
        String[] parts = path.split("/", -1);
        String method = exchange.getRequestMethod();
        byte[] body = exchange.getRequestBody().readAllBytes();
        try {
            synchronized (this) {
                route(exchange, method, parts, body,
                        "https://" + exchange.getRequestHeaders().getFirst("Host") + base);
            }
        } catch (ApiException e) {
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("error_code", e.code);
            error.put("message", e.getMessage());
            send(exchange, e.status, error);
        } catch (RuntimeException e) {
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("error_code", "bad_request");
            error.put("message", String.valueOf(e));
            send(exchange, 400, error);
        }
    }

    private void route(HttpExchange exchange, String method, String[] p, byte[] body, String base)
            throws IOException, ApiException {
        if (p.length == 1 && p[0].equals("anoid")) {
            if (method.equals("GET")) {
                fetchAnoid(exchange);
            } else if (method.equals("POST")) {
                createAnoid(exchange, json(body));
            } else {
                throw notAllowed(method);
            }
        } else if (p.length == 2 && p[0].equals("share") && p[1].equals("recover") && method.equals("POST")) {
            recoverAnoid(exchange, json(body));
        } else if (p.length >= 2 && p.length <= 3 && p[0].equals("data") && p[1].equals("property")) {
            Anoid anoid = anon(exchange);
            if (p.length == 2 && method.equals("GET")) {
                listProperties(exchange, anoid);
            } else if (p.length == 2 && method.equals("POST")) {
                createProperty(exchange, anoid, json(body));
            } else if (p.length == 3) {
                property(exchange, method, anoid, p[2], body);
            } else {
                throw notAllowed(method);
            }
        } else if (p[0].equals("media_data") && p.length <= 3) {
            String user = bearer(exchange);
            if (p.length == 1 && method.equals("GET")) {
                listMedia(exchange, user);
            } else if (p.length == 1 && method.equals("POST")) {
                createMedia(exchange, user, json(body), base);
            } else if (p.length == 2 && method.equals("DELETE")) {
                existingMedia(user, p[1]);
                medias(user).remove(p[1]);
                send(exchange, 204, null);
            } else if (p.length == 3) {
                mediaItem(exchange, method, user, p[1], p[2], body, base);
            } else {
                throw notAllowed(method);
            }
        } else if (p.length == 2 && p[0].equals("upload") && method.equals("PUT")) {
            Transfer transfer = uploads.get(p[1]);
            Media item = transfer == null ? null : medias(transfer.user).get(transfer.key);
            if (item == null) {
                throw new ApiException(404, "media_not_found", "no media for this upload URL");
            }
            item.content = body;
            send(exchange, 200, new LinkedHashMap<>());
        } else if (p.length == 2 && p[0].equals("download") && method.equals("GET")) {
            Transfer transfer = downloads.get(p[1]);
            Media item = transfer == null ? null : medias(transfer.user).get(transfer.key);
            if (item == null || item.content == null) {
                throw new ApiException(404, "media_not_found", "no media for this download URL");
            }
            StubServer.send(exchange, 200, "application/octet-stream", item.content);
        } else {
            throw new ApiException(404, "not_found", "no such endpoint: " + method + " " + String.join("/", p));
        }
    }

    // --- anonymous id

    private void fetchAnoid(HttpExchange exchange) throws IOException, ApiException {
        String user = bearer(exchange);
        Anoid anoid = anoids.get(user + "\n" + query(exchange, "usage"));
        if (anoid == null) {
            throw new ApiException(404, "anoid_not_found", "no anonymous id for this user and usage");
        }
        if (!anoid.shareUser.equals(exchange.getRequestHeaders().getFirst("x-anon-share"))) {
            throw new ApiException(403, "invalid_share", "x-anon-share does not match");
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("anoid", anoid.anoid);
        answer.put("anoid_token", anoid.token);
        send(exchange, 200, answer);
    }

    private void createAnoid(HttpExchange exchange, Map<String, Object> request) throws IOException, ApiException {
        String user = bearer(exchange);
        String key = user + "\n" + required(request, "usage");
        if (anoids.containsKey(key)) {
            throw new ApiException(409, "anoid_exists", "the user already has an anonymous id for this usage");
        }
        Anoid anoid = new Anoid(user);
        anoids.put(key, anoid);
        anoidsById.put(anoid.anoid, anoid);
        send(exchange, 201, share(anoid));
    }

    private void recoverAnoid(HttpExchange exchange, Map<String, Object> request) throws IOException, ApiException {
        String user = bearer(exchange);
        Anoid anoid = anoids.get(user + "\n" + required(request, "usage"));
        if (anoid == null) {
            throw new ApiException(404, "anoid_not_found", "no anonymous id for this user and usage");
        }
        anoid.shareUser = newId();
        send(exchange, 200, share(anoid));
    }

    private static Map<String, Object> share(Anoid anoid) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("anoid", anoid.anoid);
        answer.put("anoid_token", anoid.token);
        answer.put("share_user", anoid.shareUser);
        return answer;
    }

    // --- data properties

    private void listProperties(HttpExchange exchange, Anoid anoid) throws IOException, ApiException {
        String usage = query(exchange, "data_usage");
        List<Object> ids = new ArrayList<>();
        for (Map.Entry<String, Property> entry : properties.entrySet()) {
            if (entry.getValue().anoid.equals(anoid.anoid) && entry.getValue().usage.equals(usage)) {
                ids.add(entry.getKey());
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("data_ids", ids);
        send(exchange, 200, answer);
    }

    private void createProperty(HttpExchange exchange, Anoid anoid, Map<String, Object> request)
            throws IOException, ApiException {
        String id = newId();
        properties.put(id, new Property(anoid.anoid, required(request, "data_usage"), data(request)));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("data_id", id);
        send(exchange, 201, answer);
    }

    private void property(HttpExchange exchange, String method, Anoid anoid, String id, byte[] body)
            throws IOException, ApiException {
        Property property = properties.get(id);
        if (property == null || !property.anoid.equals(anoid.anoid)) {
            throw new ApiException(404, "data_not_found", "no data property " + id);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        switch (method) {
            case "GET":
                answer.put("property_data", property.data);
                send(exchange, 200, answer);
                break;
            case "PUT":
                property.data = data(json(body));
                answer.put("data_id", id);
                send(exchange, 200, answer);
                break;
            case "DELETE":
                properties.remove(id);
                send(exchange, 204, null);
                break;
            default:
                throw notAllowed(method);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> data(Map<String, Object> request) throws ApiException {
        Object data = request.get("data");
        if (!(data instanceof Map)) {
            throw new ApiException(400, "bad_request", "\"data\" must be an object");
        }
        return (Map<String, Object>) data;
    }

    // --- media data

    private Map<String, Media> medias(String user) {
        return media.computeIfAbsent(user, u -> new LinkedHashMap<>());
    }

    private Media existingMedia(String user, String key) throws ApiException {
        Media item = medias(user).get(key);
        if (item == null) {
            throw new ApiException(404, "media_not_found", "no media " + key);
        }
        return item;
    }

    private void listMedia(HttpExchange exchange, String user) throws IOException {
        List<Object> list = new ArrayList<>();
        for (String key : medias(user).keySet()) {
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("media_data_key", key);
            list.add(entry);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("medias", list);
        send(exchange, 200, answer);
    }

    private void createMedia(HttpExchange exchange, String user, Map<String, Object> request, String base)
            throws IOException, ApiException {
        String key = required(request, "media_data_key");
        if (medias(user).containsKey(key)) {
            throw new ApiException(409, "media_exists", "media " + key + " exists");
        }
        medias(user).put(key, new Media());
        send(exchange, 201, uploadUrl(user, key, base));
    }

    private Map<String, Object> uploadUrl(String user, String key, String base) {
        String id = newId();
        uploads.put(id, new Transfer(user, key));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("upload_url", base + "upload/" + id);
        return answer;
    }

    private void mediaItem(HttpExchange exchange, String method, String user, String key, String what, byte[] body,
                           String base) throws IOException, ApiException {
        Media item = existingMedia(user, key);
        if (what.equals("upload_url") && method.equals("GET")) {
            send(exchange, 200, uploadUrl(user, key, base));
        } else if (what.equals("download_url") && method.equals("GET")) {
            if (item.content == null) {
                throw new ApiException(404, "media_not_found", "nothing uploaded for media " + key);
            }
            String id = newId();
            downloads.put(id, new Transfer(user, key));
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("download_url", base + "download/" + id);
            send(exchange, 200, answer);
        } else if (what.equals("meta_data") && method.equals("GET")) {
            if (item.metaData == null) {
                throw new ApiException(404, "meta_data_not_found", "no metadata for media " + key);
            }
            send(exchange, 200, item.metaData);
        } else if (what.equals("meta_data") && method.equals("PUT")) {
            Map<String, Object> request = json(body);
            Object metaData = request.get("meta_data");
            if (!(metaData instanceof List)) {
                throw new ApiException(400, "bad_request", "\"meta_data\" must be an array");
            }
            item.metaDataKey = required(request, "meta_data_key");
            @SuppressWarnings("unchecked")
            List<Object> list = (List<Object>) metaData;
            item.metaData = list;
            send(exchange, 200, new LinkedHashMap<>());
        } else {
            throw new ApiException(404, "not_found", "no such endpoint: " + method + " media_data/" + key + "/" + what);
        }
    }

    // --- credentials

    /** The user named by the Bearer JWT's "sub" claim (the whole payload when it has none). */
    private static String bearer(HttpExchange exchange) throws ApiException {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Bearer ") || header.length() == "Bearer ".length()) {
            throw new ApiException(401, "invalid_token", "no Bearer token");
        }
        String[] jwt = header.substring("Bearer ".length()).split("\\.", -1);
        Map<String, Object> claims;
        try {
            if (jwt.length != 3) {
                throw new IllegalArgumentException("not three parts");
            }
            claims = json(Base64.getUrlDecoder().decode(jwt[1]));
        } catch (RuntimeException e) {
            throw new ApiException(401, "invalid_token", "the Bearer token is not a JWT");
        }
        Object sub = claims.get("sub");
        return sub instanceof String ? (String) sub : claims.toString();
    }

    private Anoid anon(HttpExchange exchange) throws ApiException {
        Anoid anoid = anoidsById.get(String.valueOf(exchange.getRequestHeaders().getFirst("x-anon-anoid")));
        if (anoid == null || !anoid.token.equals(exchange.getRequestHeaders().getFirst("x-anon-anoid_token"))) {
            throw new ApiException(401, "invalid_anoid", "unknown anonymous id or token");
        }
        return anoid;
    }

    // --- helpers

    private static ApiException notAllowed(String method) {
        return new ApiException(405, "method_not_allowed", method + " is not allowed here");
    }

    private static String newId() {
        return UUID.randomUUID().toString();
    }

    private static String query(HttpExchange exchange, String name) throws ApiException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        throw new ApiException(400, "bad_request", "query parameter " + name + " missing");
    }

    private static String required(Map<String, Object> request, String name) throws ApiException {
        Object value = request.get(name);
        if (!(value instanceof String) || ((String) value).isEmpty()) {
            throw new ApiException(400, "bad_request", "\"" + name + "\" missing");
        }
        return (String) value;
    }

    /** Answers with the value as JSON, or with no body for a null value. */
    private static void send(HttpExchange exchange, int status, Object value) throws IOException {
        if (value == null) {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        byte[] bytes = GSON.toJson(value).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls()
            .setObjectToNumberStrategy(ToNumberPolicy.BIG_DECIMAL).create();

    @SuppressWarnings("unchecked")
    private static Map<String, Object> json(byte[] bytes) {
        Object value = GSON.fromJson(new String(bytes, StandardCharsets.UTF_8), Object.class);
        if (!(value instanceof Map)) {
            throw new IllegalArgumentException("the body is not one JSON object");
        }
        return (Map<String, Object>) value;
    }
}
