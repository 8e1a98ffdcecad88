/*
 * Stand-in for the support server that app/support/SupportRequester posts to through request/RequestTask (the
 * support_domain setting points at StubServer on this machine). Not the real service: it reads the posted JSON
 * (partnerInfo, appInfo, environmentInfo, productSet) and answers with a redirect (303) to the support page for the
 * posted country, language and products, which StubServer serves from web/support/ under /web/. A request it
 * cannot read gets a 400 with the {"error": ...} body the request stack reads.
 */
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class SupportServer implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String location;
        try {
            JsonObject body = JsonParser.parseReader(
                    new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            List<String> products = new ArrayList<>();
            for (JsonElement product : body.getAsJsonObject("productSet").getAsJsonArray("products")) {
                products.add(product.getAsJsonObject().get("modelName").getAsString());
            }
            // The app's pre-checked country and chosen language win over the device's.
            location = "https://" + exchange.getRequestHeaders().getFirst("Host") + "/web/support/index.html"
                    + "?country=" + encode(field(body, "country")) + "&language=" + encode(field(body, "language"))
                    + "&product=" + encode(String.join(",", products));
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "bad support request: " + e);
            StubServer.send(exchange, 400, "application/json", error.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(303, -1);
        exchange.close();
    }

    private static String field(JsonObject body, String name) {
        JsonElement value = body.getAsJsonObject("appInfo").get(name);
        return value != null ? value.getAsString() : body.getAsJsonObject("environmentInfo").get(name).getAsString();
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
