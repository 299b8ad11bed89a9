// Stand-in server for tests: written from the app's callers, not from the real service's code.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** Starts the local stand-in servers (https :443, http :80) and shared helpers. */
public final class StandInServers {
    static final String UTF8 = "UTF-8";
    static final File DATA = new File("stubs/servers/data");
    static final File RUN = new File("target/standin");

    private StandInServers() {
    }

    /** Idempotent per JVM (test class loaders differ, so the mark is a System property). */
    public static void start() {
        synchronized (System.class) {
            if (System.getProperty("standin.started") != null) {
                return;
            }
            try {
                ExecutorService pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "standin");
                        t.setDaemon(true);
                        return t;
                    }
                });
                HttpHandler root = new Root();
                // TLS: the build's self-signed key lives in the trust store file
                char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
                KeyStore ks = KeyStore.getInstance("PKCS12");
                InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"));
                try {
                    ks.load(in, pass);
                } finally {
                    in.close();
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, pass);
                SSLContext ctx = SSLContext.getInstance("TLS");
                ctx.init(kmf.getKeyManagers(), null, null);
                final HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(ctx));
                https.createContext("/", root);
                https.setExecutor(pool);
                final HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
                http.createContext("/", root);
                http.setExecutor(pool);
                // start from a daemon thread: the servers' dispatcher threads inherit daemon status
                Thread starter = new Thread(new Runnable() {
                    public void run() {
                        https.start();
                        http.start();
                    }
                });
                starter.setDaemon(true);
                starter.start();
                starter.join();
            } catch (Exception e) {
                throw new RuntimeException("stand-in servers failed to start", e);
            }
            System.setProperty("standin.started", "1");
        }
    }

    /** Dispatches on the Host header. */
    static final class Root implements HttpHandler {
        private final Portal portal = new Portal();
        private final MemberApi members = new MemberApi();
        private final Geocoder geocoder = new Geocoder();

        public void handle(HttpExchange ex) throws IOException {
            try {
                String host = ex.getRequestHeaders().getFirst("Host");
                host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
                if (host.equals("app.alumni-portal.example") || host.equals("app2.alumni-portal.example")
                        || host.equals("api.alumni-portal.example")) {
                    portal.handle(ex);
                } else if (host.equals("app2.memberapi.example")) {
                    members.handle(ex);
                } else if (host.equals("maps.googleapis.com")) {
                    geocoder.handle(ex);
                } else {
                    text(ex, 404, "not found");
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    text(ex, 500, "error");
                } catch (Exception ignored) {
                    // answer already started
                }
            } finally {
                ex.close();
            }
        }
    }

    // ---- helpers shared by the servers ----

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    static void text(HttpExchange ex, int code, String s) throws IOException {
        send(ex, code, "text/plain; charset=UTF-8", s.getBytes(UTF8));
    }

    static void json(HttpExchange ex, String s) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", s.getBytes(UTF8));
    }

    /** Parses a URL-encoded query or form body; empty pieces are skipped. */
    static Map<String, String> params(String raw) throws IOException {
        Map<String, String> m = new HashMap<String, String>();
        if (raw == null) {
            return m;
        }
        for (String kv : raw.split("&")) {
            if (kv.length() == 0) {
                continue;
            }
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF8);
            m.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF8));
        }
        return m;
    }

    static String param(Map<String, String> m, String key) {
        String v = m.get(key);
        return v == null ? "" : v;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** CSV rows without the header line (plain comma split, no quoting). */
    static List<String[]> csv(String name) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        String[] lines = new String(readAll(new FileInputStream(new File(DATA, name))), UTF8).split("\r?\n");
        for (int i = 1; i < lines.length; i++) {
            if (lines[i].trim().length() > 0) {
                rows.add(lines[i].split(",", -1));
            }
        }
        return rows;
    }

    /** JSON string literal. */
    static String q(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.append('"').toString();
    }
}
