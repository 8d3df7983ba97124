/*
 * Stand-in for the broker's quote and trading server. The real server can't be had; this small
 * server speaks the app's protocol on 127.0.0.1 (TLS with its own certificate, the one the app
 * trusts in src/main/assets/cert/server.cert), keeps its state in memory, loaded from the data
 * files in stubs/server/data/, and answers each request from that state.
 *
 * Start: see README ("Stand-ins"). Arguments: [port] [data folder] [web hosts' port].
 */
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
    public static final int DEFAULT_PORT = 15443, DEFAULT_HTTP_PORT = 18080;

    private final File dataDir;
    private final Map<Class<?>, Area> areas = new LinkedHashMap<>();
    private final Map<Integer, Handler> handlers = new HashMap<>();
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stand-in timer");
        t.setDaemon(true);
        return t;
    });
    private ServerSocket listener;
    private SSLContext tls;
    private HttpStandIn http;
    private volatile boolean verbose = true;

    public StandInServer(File dataDir) {
        this.dataDir = dataDir;
        // Each area of the server's state, one line each.
        add(new LoginArea());
        add(new QuoteArea());
        add(new AlertArea());
        add(new WatchArea());
        add(new IndicesArea());
        add(new FutureArea());
        add(new NewsArea());
        add(new TradeArea());
        add(new CsArea());
    }

    private void add(Area area) {
        areas.put(area.getClass(), area);
    }

    public File dataDir() {
        return dataDir;
    }

    @SuppressWarnings("unchecked")
    public <T extends Area> T area(Class<T> type) {
        return (T) areas.get(type);
    }

    /** The sessions now connected, for pushes (quotes, alerts, messages). */
    public List<Session> sessions() {
        return sessions;
    }

    /** The handler of a request number (for an area that acts as the app would), or null. */
    public Handler handler(int request) {
        return handlers.get(request);
    }

    public ScheduledExecutorService timer() {
        return timer;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    /** The rows of a data file: tab-separated fields, blank lines and '#' comments skipped. */
    public List<String[]> rows(String fileName) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, fileName).toPath(), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            rows.add(line.split("\t", -1));
        }
        return rows;
    }

    /** Loads every area and listens on 127.0.0.1; port 0 takes a free one. Returns the port. */
    public int start(int port) throws Exception {
        for (Area area : areas.values()) {
            area.start(this);
            // A request more than one area answers (such as 1003, stop pushing) runs each one's handler.
            Map<Integer, Handler> own = new HashMap<>();
            area.register(own);
            own.forEach((n, h) -> handlers.merge(n, h, (a, b) -> (s, f) -> {
                a.handle(s, f);
                b.handle(s, f);
            }));
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dataDir.getParentFile(), "server.p12"))) {
            keys.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "standin".toCharArray());
        tls = SSLContext.getInstance("TLSv1.2");
        tls.init(kmf.getKeyManagers(), null, null);
        listener = tls.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptLoop, "stand-in accept");
        accept.setDaemon(true);
        accept.start();
        log("listening on 127.0.0.1:" + listener.getLocalPort());
        return listener.getLocalPort();
    }

    public int port() {
        return listener.getLocalPort();
    }

    /** Starts the web hosts' stand-in (HttpStandIn, files in stubs/server/http) beside this one. */
    public int startHttp(int port) throws IOException {
        http = new HttpStandIn(new File(dataDir.getParentFile(), "http"), tls);
        return http.start(port);
    }

    /** The web hosts' stand-in, once startHttp ran. */
    public HttpStandIn http() {
        return http;
    }

    public void stop() {
        try {
            listener.close();
        } catch (IOException ignored) {
        }
        for (Session s : sessions) {
            s.close();
        }
        timer.shutdownNow();
        if (http != null) {
            http.stop();
        }
    }

    private void acceptLoop() {
        while (!listener.isClosed()) {
            try {
                Socket socket = listener.accept();
                Session session = new Session(this, socket, handlers);
                sessions.add(session);
                Thread t = new Thread(session, "stand-in session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!listener.isClosed()) {
                    log("accept failed: " + e);
                }
            }
        }
    }

    void closed(Session session) {
        sessions.remove(session);
    }

    void log(String line) {
        if (verbose) {
            System.out.println("[stand-in] " + line);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        StandInServer server = new StandInServer(data);
        server.start(port);
        server.log("web hosts on 127.0.0.1:" + server.startHttp(args.length > 2 ? Integer.parseInt(args[2]) : DEFAULT_HTTP_PORT));
        Thread.currentThread().join();
    }
}
