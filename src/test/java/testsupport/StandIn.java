package testsupport;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.security.KeyStore;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import standin.HttpStandIn;
import standin.StandInServer;

/**
 * The stand-in server, started once per test run on a free local port, with the web hosts'
 * stand-in beside it: the app's web requests to the hosts it serves go to it (see route).
 */
public final class StandIn {
    private static StandInServer server;

    private StandIn() {
    }

    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                StandInServer s = new StandInServer(new File("stubs/server/data"));
                s.setVerbose(Boolean.getBoolean("standin.verbose"));
                s.start(0);
                s.startHttp(0);
                route(s.http());
                server = s;
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        return server;
    }

    public static int port() {
        return server().port();
    }

    /**
     * Sends the web requests for the stand-in's hosts to it, as to a proxy (the app names its
     * hosts without a port, on 80 and 443), and lets https trust the stand-in's certificate
     * (stubs/server/truststore.p12). Other hosts go the usual way.
     */
    public static void route(HttpStandIn http) throws Exception {
        ProxySelector usual = ProxySelector.getDefault();
        Proxy standIn = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", http.port()));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return http.hosts().contains(uri.getHost()) ? List.of(standIn) : usual.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        KeyStore trust = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/server/truststore.p12")) {
            trust.load(in, "standin".toCharArray());
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }
}
