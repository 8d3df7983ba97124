/*
 * Stand-in for the web hosts the app fetches files from (androidVersion.txt, androidPopup.txt,
 * banners, the stock and broker name lists): a small HTTP server on 127.0.0.1 serving the files
 * under stubs/server/http/<host>/<path>. The app names its hosts without ports (80, 443), so it
 * is reached as an HTTP proxy: a plain request names its host in the URL or the Host header, and
 * an https one opens a tunnel (CONNECT) in which the server speaks TLS with the certificate of
 * stubs/server/server.p12, which names every host. See README ("Stand-ins").
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class HttpStandIn {
    private final File root;
    private final SSLContext tls;
    private final Map<String, byte[]> published = new ConcurrentHashMap<>();
    private ServerSocket listener;

    /** Serves the files under root (a folder per host), speaking TLS in tunnels with tls. */
    public HttpStandIn(File root, SSLContext tls) {
        this.root = root;
        this.tls = tls;
    }

    /** Listens on 127.0.0.1; port 0 takes a free one. Returns the port. */
    public int start(int port) throws IOException {
        listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!listener.isClosed()) {
                try {
                    Socket s = listener.accept();
                    Thread t = new Thread(() -> serve(s), "stand-in http");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "stand-in http accept");
        accept.setDaemon(true);
        accept.start();
        return listener.getLocalPort();
    }

    public int port() {
        return listener.getLocalPort();
    }

    public void stop() {
        try {
            listener.close();
        } catch (IOException ignored) {
        }
    }

    /** The hosts served: a folder each under the root, and those a file was published for. */
    public Set<String> hosts() {
        Set<String> hosts = new TreeSet<>();
        for (String key : published.keySet()) {
            hosts.add(key.substring(0, key.indexOf('/')));
        }
        File[] dirs = root.listFiles(File::isDirectory);
        for (File d : dirs == null ? new File[0] : dirs) {
            hosts.add(d.getName());
        }
        return hosts;
    }

    /** Puts up a new file (or a new version of one) at host and path ("/a/b.txt"), in memory. */
    public void publish(String host, String path, byte[] body) {
        published.put(host + path, body);
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            List<String> head = head(s.getInputStream());
            String[] line = head.get(0).split(" ");
            if (line[0].equals("CONNECT")) {
                s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                s.getOutputStream().flush();
                try (SSLSocket in = (SSLSocket) tls.getSocketFactory().createSocket(s, null, s.getPort(), false)) {
                    in.setUseClientMode(false);
                    answer(in, head(in.getInputStream()), line[1].split(":")[0]);
                }
            } else {
                answer(s, head, null);
            }
        } catch (IOException | RuntimeException e) {
            // the app went away
        }
    }

    /** Answers one request with the file it names, or 404. */
    private void answer(Socket s, List<String> head, String tunnelHost) throws IOException {
        String target = head.get(0).split(" ")[1];
        String host = tunnelHost;
        String path = target;
        if (target.startsWith("http://") || target.startsWith("https://")) {
            URI uri = URI.create(target);
            host = uri.getHost();
            path = uri.getRawPath();
        }
        long length = 0;
        for (String h : head) {
            String name = h.substring(0, Math.max(h.indexOf(':'), 0)).trim();
            String value = h.substring(h.indexOf(':') + 1).trim();
            if (host == null && name.equalsIgnoreCase("Host")) {
                host = value.split(":")[0];
            } else if (name.equalsIgnoreCase("Content-Length")) {
                length = Long.parseLong(value);
            }
        }
        s.getInputStream().skipNBytes(length);
        int query = path.indexOf('?');
        byte[] body = file(host, query < 0 ? path : path.substring(0, query));
        String status = body == null ? "404 Not Found" : "200 OK";
        if (body == null) {
            body = "not found".getBytes(StandardCharsets.UTF_8);
        }
        OutputStream out = s.getOutputStream();
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type(path, body) + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private byte[] file(String host, String path) throws IOException {
        byte[] body = published.get(host + path);
        if (body != null) {
            return body;
        }
        File f = new File(new File(root, host), path).getCanonicalFile();
        return f.isFile() && f.getPath().startsWith(root.getCanonicalPath() + File.separator) ? Files.readAllBytes(f.toPath()) : null;
    }

    private static String type(String path, byte[] body) {
        if (body.length > 3 && body[1] == 'P' && body[2] == 'N' && body[3] == 'G') {
            return "image/png";
        }
        return path.endsWith(".html") ? "text/html; charset=UTF-8" : "text/plain; charset=UTF-8";
    }

    /** The request line and header lines, up to the blank line. */
    private static List<String> head(InputStream in) throws IOException {
        List<String> lines = new ArrayList<>();
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b >= 0; b = in.read()) {
            if (b == '\n') {
                String text = line.toString(StandardCharsets.ISO_8859_1).trim();
                if (text.isEmpty()) {
                    return lines;
                }
                lines.add(text);
                line.reset();
            } else {
                line.write(b);
            }
        }
        throw new IOException("request cut off");
    }
}
