package testsupport;

import java.io.File;

import standin.StandInServer;

/** The stand-in server, started once per test run on a free local port. */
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
}
