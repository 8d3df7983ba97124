package testsupport;

import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Apache's DefaultHttpClient (the broker-name list's fetch) picks its proxy from the JVM's
 * ProxySelector, as Android's own copy of the class does; httpcomponents' copy reads only its own
 * parameters. So the stand-in's route (StandIn.route, or the https.proxyHost flags) takes it to
 * the web hosts' stand-in like every other fetch. Registered for every test in
 * robolectric.properties.
 */
@Implements(value = DefaultHttpClient.class, isInAndroidSdk = false)
public class ShadowDefaultHttpClient {
    @RealObject
    private DefaultHttpClient client;

    @Implementation
    protected HttpRoutePlanner createHttpRoutePlanner() {
        return new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), null);
    }
}
