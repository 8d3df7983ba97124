/*
 * Stand-in for the broker's quote and trading server (see StandInServer): connection handshake,
 * heartbeat and login.
 */
package standin;

import java.io.IOException;
import java.util.Map;

public final class LoginArea implements Area {
    @Override
    public void start(StandInServer server) throws IOException {
    }

    @Override
    public void register(Map<Integer, Handler> handlers) {
        // 1060|millis: the app's handshake; the text after the bar is the session's seed.
        handlers.put(1060, (s, f) -> {
            s.setSeed(f.length > 1 ? f[1] : "");
            s.send(new Reply(1060).bytes(s.seed().getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        });
        // 15: the app's heartbeat, answered with 15.
        handlers.put(15, (s, f) -> s.send(new Reply(15)));
    }
}
