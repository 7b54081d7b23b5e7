/*
 * Stand-in server (stubs/): the app's feeds, podcast audio and radio streams live on servers that can't be
 * had here. This small HTTP server on 127.0.0.1 serves the sample files under stubs/data in their place;
 * the app's URL settings (res/values) point at it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class StandInServer {
    public static final int PORT = 18435;

    private final HttpServer server;
    private final File root;

    public StandInServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::serveFile);
    }

    /** Starts a server on the sample data, found from the project's folder or one below it. */
    public static StandInServer start() throws IOException {
        File data = new File("stubs/data");
        StandInServer s = new StandInServer(data.isDirectory() ? data : new File("../stubs/data"));
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        File file = new File(root, exchange.getRequestURI().getPath());
        if (!file.isFile() || !file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
            send(exchange, 404, "text/html", "<html><body>not found</body></html>".getBytes("UTF-8"));
            return;
        }
        send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
    }

    static String contentType(String name) {
        if (name.endsWith(".xml") || name.endsWith(".rss")) return "text/xml";
        if (name.endsWith(".mp3")) return "audio/mpeg";
        if (name.endsWith(".wav")) return "audio/x-wav";
        return "text/html";
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
