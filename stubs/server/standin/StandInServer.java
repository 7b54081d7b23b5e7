/*
 * Stand-in server (stubs/): the app's feeds, podcast audio and radio streams live on servers that can't be
 * had here. This small HTTP server on 127.0.0.1 serves the sample files under stubs/data in their place;
 * the app's URL settings (res/values) point at it. In place of a SHOUTcast radio server it also answers
 * /radio/<name>/ with a bounded MP3 stream of silence and /radio/<name>/7.html with that station's status
 * line, made from its own state: listeners are the stream connections open now. A feed that moved,
 * /feed/moved/<name>, answers a redirect to /feed/<name>.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {
    public static final int PORT = 18435;

    private final HttpServer server;
    private final File root;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Station> stations = new ConcurrentHashMap<>();

    /** One radio station's state; any name is a station, online until a test says otherwise. */
    static final class Station {
        volatile boolean online = true;
        int listeners, peak;
        final Set<String> unique = new HashSet<>();
    }

    public StandInServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::serveFile);
        server.createContext("/radio/", this::serveRadio);
        server.createContext("/feed/moved/", this::serveMoved);
        server.setExecutor(executor);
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
        executor.shutdownNow();
    }

    /** Takes a station's source away (stream status 0) or brings it back. */
    public void setStreamOnline(String name, boolean online) {
        station(name).online = online;
    }

    private Station station(String name) {
        return stations.computeIfAbsent(name, n -> new Station());
    }

    private void serveRadio(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        Station st = parts.length > 2 ? station(parts[2]) : null;
        if (st != null && parts.length == 4 && parts[3].equals("7.html")) {
            String line;
            synchronized (st) {
                line = st.listeners + "," + (st.online ? 1 : 0) + "," + st.peak + ",32," + st.unique.size()
                        + ",128,Sample song on " + parts[2];
            }
            send(exchange, 200, "text/html", ("<html><body>" + line + "</body></html>").getBytes("UTF-8"));
            return;
        }
        if (st == null || parts.length > 3 || !st.online) {
            send(exchange, 404, "text/html", "<html><body>no source</body></html>".getBytes("UTF-8"));
            return;
        }
        synchronized (st) {
            st.listeners++;
            st.peak = Math.max(st.peak, st.listeners);
            st.unique.add(exchange.getRemoteAddress().getAddress().getHostAddress());
        }
        // 128 kbit/s: 417-byte MPEG-1 layer III frames of silence, sent in real time for at most 10 s.
        byte[] frames = new byte[417 * 10];
        for (int i = 0; i < frames.length; i += 417) {
            frames[i] = (byte) 0xFF; frames[i + 1] = (byte) 0xFB; frames[i + 2] = (byte) 0x90; frames[i + 3] = 0x64;
        }
        exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
        exchange.getResponseHeaders().set("icy-br", "128");
        try (OutputStream out = exchange.getResponseBody()) {
            exchange.sendResponseHeaders(200, 0);
            for (int i = 0; i < 40 && st.online; i++) {
                out.write(frames);
                out.flush();
                Thread.sleep(250);
            }
        } catch (IOException | InterruptedException e) {
            // the listener went away, or the server stops
        } finally {
            synchronized (st) {
                st.listeners--;
            }
        }
    }

    private void serveMoved(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Location", exchange.getRequestURI().getPath().replace("/moved/", "/"));
        send(exchange, 301, "text/html", "<html><body>moved</body></html>".getBytes("UTF-8"));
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
