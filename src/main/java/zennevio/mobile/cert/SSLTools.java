/*
 * Builds client TLS sockets whose trust is based on the certificate bundled as the
 * /assets/cert/server.cert resource. getKeyStore loads that certificate into an in-memory
 * KeyStore. getSSLSocketFactory feeds that store to both a KeyManagerFactory and a
 * TrustManagerFactory to initialise an SSLContext, and getSocket creates an unconnected socket
 * from the resulting factory. The store and the factory are each built once and cached in static
 * fields, checked again inside a lock on the class. A failure returns null and leaves the field
 * null, so the next call retries.
 */
package zennevio.mobile.cert;

import android.os.Build;
import android.util.Log;

import java.io.InputStream;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class SSLTools {
    /**
     * Cached factory, set only after a fully successful build.
     */
    private static SSLSocketFactory defaultSSLSocketFactory;
    /**
     * Cached store holding the bundled certificate.
     */
    private static KeyStore defaultKeyStore;

    private static KeyStore getKeyStore() {
        Log.d("SSLTools", "getKeyStore()");
        if (null != defaultKeyStore) {
            return defaultKeyStore;
        }

        synchronized (SSLTools.class) {
            if (null == defaultKeyStore) {
                // Both branches below run the same steps.
                if (Build.VERSION.SDK_INT >= 19) {
                    try {
                        InputStream truststoreInput = null;
                        try {
                            // The certificate is read as a classpath resource, so it has to be
                            // packaged under assets/cert where the class loader can find it.
                            truststoreInput = SSLTools.class.getResourceAsStream("/assets/cert/server.cert");
                            Log.d("SSLTools", "getKeyStore() truststoreInput : " + truststoreInput);
                            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                            // The stream is closed in the finally block whether parsing succeeds
                            // or throws.
                            Certificate certificate = certificateFactory.generateCertificate(truststoreInput);
                            // Create a KeyStore containing our trusted CAs
                            KeyStore KEY_STORE_TRUST = KeyStore.getInstance(KeyStore.getDefaultType());
                            // Loading with a null stream creates an empty store, so the single
                            // certificate can then be added under the alias ca.
                            KEY_STORE_TRUST.load(null, null);
                            KEY_STORE_TRUST.setCertificateEntry("ca", certificate);
                            defaultKeyStore = KEY_STORE_TRUST;
                            return defaultKeyStore;
                        } finally {
                            if (null != truststoreInput) {
                                try {
                                    truststoreInput.close();
                                } catch (Throwable ignored) {
                                }
                            }
                        }
                    } catch(Exception e) {
                        // Any failure is logged and returns null without caching anything, so a
                        // later call tries again.
                        Log.d("SSLTools", "getKeyStore() Exception : " + e.getMessage());
                        e.printStackTrace();
                         return null;
                    }
                } else {
                    try {
                        InputStream truststoreInput = null;
                        try {
                            truststoreInput = SSLTools.class.getResourceAsStream("/assets/cert/server.cert");
                            Log.d("SSLTools", "getKeyStore() truststoreInput : " + truststoreInput);
                            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                            Certificate certificate = certificateFactory.generateCertificate(truststoreInput);
                            // Create a KeyStore containing our trusted CAs
                            KeyStore KEY_STORE_TRUST = KeyStore.getInstance(KeyStore.getDefaultType());
                            KEY_STORE_TRUST.load(null, null);
                            KEY_STORE_TRUST.setCertificateEntry("ca", certificate);
                            defaultKeyStore = KEY_STORE_TRUST;
                            return defaultKeyStore;
                        } finally {
                            if (null != truststoreInput) {
                                try {
                                    truststoreInput.close();
                                } catch (Throwable ignored) {
                                }
                            }
                        }
                    } catch(Exception e) {
                        Log.d("SSLTools", "getKeyStore() Exception : " + e.getMessage());
                        e.printStackTrace();
                        return null;
                    }
                }
            }
        }

        return defaultKeyStore;
    }

    private static SSLSocketFactory getSSLSocketFactory() {
        Log.d("SSLTools", "getSSLSocketFactory()");
        if (null != defaultSSLSocketFactory) {
            return defaultSSLSocketFactory;
        }

        synchronized (SSLTools.class) {
            if (null == defaultSSLSocketFactory) {
                try {
                    if (Build.VERSION.SDK_INT >= 19) {
                        KeyStore keyStore = getKeyStore();
                        Log.d("SSLTools", "KeyStore : " + keyStore);

                        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                        // The same store, which holds only a certificate entry, also initialises
                        // the key managers, with a null password.
                        kmf.init(keyStore, null);
                        KeyManager[] keyManagers = kmf.getKeyManagers();

                        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                        // The server's chain is checked against the single ca entry in the store.
                        tmf.init(keyStore);
                        TrustManager [] trustManagers = tmf.getTrustManagers();

                        // API 19 and above request a TLSv1.2 context directly and use its factory
                        // unwrapped.
                        SSLContext context = SSLContext.getInstance("TLSv1.2");
                        context.init(keyManagers, trustManagers, null);
                        defaultSSLSocketFactory = context.getSocketFactory();
                        Log.d("SSLTools", "SSLSocketFactory : " + defaultSSLSocketFactory);
                        return defaultSSLSocketFactory;
                    } else {
                        KeyStore keyStore = getKeyStore();
                        Log.d("SSLTools", "KeyStore : " + keyStore);

                        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                        kmf.init(keyStore, null);
                        KeyManager[] keyManagers = kmf.getKeyManagers();

                        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                        tmf.init(keyStore);
                        TrustManager [] trustManagers = tmf.getTrustManagers();

                        SSLContext context = SSLContext.getInstance("TLS");
                        context.init(keyManagers, trustManagers, null);
                        // Below API 19 a generic TLS context is used and its factory is wrapped in
                        // TLSSocketFactory.
                        defaultSSLSocketFactory = new TLSSocketFactory(context.getSocketFactory());
                        Log.d("SSLTools", "SSLSocketFactory : " + defaultSSLSocketFactory);
                        return defaultSSLSocketFactory;
                    }
                } catch(Exception e) {
                    Log.d("SSLTools", "getSSLSocketFactory Exception : " + e.getMessage());
                    e.printStackTrace();
                    // A null factory makes the createSocket call in getSocket throw, and getSocket
                    // then returns null.
                    return null;
                }
            }
        }

        return defaultSSLSocketFactory;
    }

    /**
     * Returns an unconnected socket from the no-argument createSocket, set to client mode and
     * limited to TLSv1.2, or null on any failure. The caller has to connect it.
     */
    public static Socket getSocket() {
        try {
            Socket socket = getSSLSocketFactory().createSocket();
            if (socket instanceof SSLSocket) {
                SSLSocket transportSocket = (SSLSocket) socket;

                transportSocket.setUseClientMode(true);
                // This restriction applies on both API branches whenever the factory returns an
                // SSLSocket.
                transportSocket.setEnabledProtocols(new String[]{"TLSv1.2"});
            }

            Log.d("SSLTools", "getSocket : " + socket.getClass());
            return socket;
        } catch(Exception e) {
            Log.d("SSLTools", "getSocket Exception : " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }
}
