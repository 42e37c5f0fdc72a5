// Stand-in for the game's web servers (the *.example hosts the code posts its forms to): one
// HTTP server on 127.0.0.1 that keeps in memory what is posted and answers in the JSON shapes
// the code parses. start() also routes every *.example URL of this JVM to it: the setting is the
// system property "gameserver" (host:port), read at each connection.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class GameServer {
    private static boolean routed;
    /** Made before the router is installed, so it holds the platform's own HTTP handler. */
    private static URL direct;
    private final HttpServer http;
    /** The endpoints by file name, e.g. "beloteDefi.php": form fields in, JSON text out. */
    final Map<String, Function<Map<String, String>, String>> endpoints = new HashMap<>();

    private GameServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
    }

    /** Starts a server with empty stores and points the *.example hosts at it. */
    public static synchronized GameServer start() throws IOException {
        GameServer server = new GameServer();
        Rankings.register(server);
        WordSearchEndpoints.register(server);
        TableEndpoints.register(server);
        PuzzleEndpoint.register(server);
        server.http.start();
        System.setProperty("gameserver", "127.0.0.1:" + server.http.getAddress().getPort());
        if (!routed) {
            direct = new URL("http://127.0.0.1/");
            URL.setURLStreamHandlerFactory(protocol ->
                    protocol.equals("http") || protocol.equals("https") ? new Router() : null);
            routed = true;
        }
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Function<Map<String, String>, String> endpoint = endpoints.get(path.substring(path.lastIndexOf('/') + 1));
        byte[] answer;
        int status = 200;
        if (endpoint == null) {
            status = 404;
            answer = new byte[0];
        } else {
            synchronized (this) {
                answer = endpoint.apply(form(read(exchange.getRequestBody()))).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return bytes.toString(StandardCharsets.UTF_8);
    }

    static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return fields;
    }

    /** Sends *.example hosts to the address in "gameserver"; there is no other network here. */
    private static class Router extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            return openConnection(url, null);
        }

        @Override
        protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
            String address = System.getProperty("gameserver");
            if (address == null || !url.getHost().endsWith(".example")) {
                throw new IOException("no network for " + url.getHost());
            }
            // Made against direct, the URL takes its handler: the platform's own HTTP connection.
            return new URL(direct, "http://" + address + url.getFile()).openConnection();
        }
    }
}
