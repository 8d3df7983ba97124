/*
 * Stand-in for the broker's quote and trading server (see StandInServer): one area of its state.
 */
package standin;

import java.io.IOException;
import java.util.Map;

/** One area of the server's state (accounts, quotes, orders ...) and the requests it answers. */
public interface Area {
    /** Loads this area's data files from server.dataDir(). */
    void start(StandInServer server) throws IOException;

    /** Registers a handler for each request number this area answers. */
    void register(Map<Integer, Handler> handlers);
}
