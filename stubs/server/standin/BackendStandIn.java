// Stand-in for the app's web backend, on loopback: GET /api/mobile/password answers the database
// password that it shares with the database stand-in; POST /api/mobile/glogin keeps the form
// fields it receives (g_name, g_email, uuid).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendStandIn {
    /** The form fields of each glogin post, in the order they came. */
    public final List<Map<String, String>> glogin = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public BackendStandIn(int port, String password) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/mobile/password", exchange -> reply(exchange, password));
        server.createContext("/api/mobile/glogin", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> fields = new HashMap<>();
            for (String field : body.split("&")) {
                String[] pair = field.split("=", 2);
                if (pair.length == 2)
                    fields.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8),
                            URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
            }
            glogin.add(fields);
            reply(exchange, "ok");
        });
        server.start();
    }

    /** The base address that the app's API_server setting takes. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void reply(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
