// Stand-in for the server at media-backend.example: a small HTTP server on loopback answering
// /videos/admin_panel//api.php?latest=N with the first N videos of a data file (a JSON array,
// read anew on each request), as {"YourVideosChannel":[...]}. The app reaches it through the
// JVM's http.proxyHost/http.proxyPort, which point() sets.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class MediaBackend {
    private final HttpServer server;

    public MediaBackend(final Path data) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/videos/admin_panel//api.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getQuery();
                byte[] body = new byte[0];
                int status = 400;
                if (query != null && query.startsWith("latest=")) {
                    try {
                        int latest = Integer.parseInt(query.substring("latest=".length()));
                        JSONArray all = new JSONArray(new String(Files.readAllBytes(data),
                                StandardCharsets.UTF_8));
                        JSONArray videos = new JSONArray();
                        for (int i = 0; i < Math.min(latest, all.length()); i++) {
                            videos.put(all.get(i));
                        }
                        body = new JSONObject().put("YourVideosChannel", videos).toString()
                                .getBytes(StandardCharsets.UTF_8);
                        status = 200;
                    } catch (NumberFormatException | JSONException e) {
                        status = 400;
                    }
                }
                exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    /** Points the JVM's HTTP proxy, and so the app's address, at this server. */
    public void point() {
        System.setProperty("http.proxyHost", server.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }
}
