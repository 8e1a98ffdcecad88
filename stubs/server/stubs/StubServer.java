/*
 * Stand-in for the outside servers the app talks to: one small HTTPS server on this machine (localhost), with a
 * handler for each server. Not the real services; tests and the start command start it on the port that the app's
 * settings (src/main/res/values/settings.xml) name. Its key is made at build time in target/stub-keystore.p12, which
 * the test JVM trusts (pom.xml, surefire's argLine).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    /** The stand-ins' data files: web pages and region lists under web/. */
    public static final Path DATA = Paths.get(System.getProperty("stubs.data", "stubs/data"));

    private final HttpsServer server;

    private StubServer(HttpsServer server) {
        this.server = server;
    }

    /** Starts the server on the port that the app's settings (src/main/res/values) point at. */
    public static StubServer startForApp() throws Exception {
        return start(appPort());
    }

    static int appPort() throws IOException {
        try (java.util.stream.Stream<Path> files = Files.list(Paths.get("src/main/res/values"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("https://localhost:(\\d+)/")
                        .matcher(Files.readString(file));
                if (m.find()) {
                    return Integer.parseInt(m.group(1));
                }
            }
        }
        throw new IOException("no https://localhost:PORT/ in the app's settings");
    }

    /** Starts the server on 127.0.0.1 at the given port, serving every stand-in. */
    public static StubServer start(int port) throws Exception {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        java.util.List<com.sun.net.httpserver.HttpContext> contexts = java.util.List.of(
                server.createContext("/web/", exchange -> serveFile(exchange, DATA.resolve(
                        exchange.getRequestURI().getPath().substring(1)).normalize())),
                server.createContext("/support", new SupportServer()),
                server.createContext("/data/", new DataApi()),
                server.createContext("/signin/", new SignInServer()));
        for (com.sun.net.httpserver.HttpContext context : contexts) {
            // The app's client asks for Connection: close; without that answer it reuses a closed connection.
            context.getFilters().add(com.sun.net.httpserver.Filter.beforeHandler("close", exchange ->
                    exchange.getResponseHeaders().set("Connection", "close")));
        }
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return new StubServer(server);
    }

    public void stop() {
        server.stop(0);
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "stubpass").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore",
                "target/stub-keystore.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /** Answers a GET with the file's bytes and a HEAD with its status alone; 404 when there is no such file. */
    static void serveFile(HttpExchange exchange, Path file) throws IOException {
        if (!file.startsWith(DATA) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getFileName().toString();
        String type = name.endsWith(".json") ? "application/json"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : "text/plain";
        send(exchange, 200, type, Files.readAllBytes(file));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

}
