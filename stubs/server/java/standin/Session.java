/*
 * Stand-in for the broker's quote and trading server (see StandInServer): one connected app.
 */
package standin;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Reads the app's frames, hands each text request to its handler, and writes replies. */
public final class Session implements Runnable {
    static final byte PLAIN_BYTES = (byte) 0xF2;
    static final byte PLAIN_TEXT = (byte) 0xF4;

    private final StandInServer server;
    private final Socket socket;
    private final Map<Integer, Handler> handlers;
    private final OutputStream out;
    private volatile Object account;
    private volatile String seed;
    private volatile long heard = System.currentTimeMillis(), asked = heard;

    Session(StandInServer server, Socket socket, Map<Integer, Handler> handlers) throws IOException {
        this.server = server;
        this.socket = socket;
        this.handlers = handlers;
        this.out = socket.getOutputStream();
    }

    public StandInServer server() {
        return server;
    }

    /** The logged-in account (the login area's own type), or null before login. */
    @SuppressWarnings("unchecked")
    public <T> T account() {
        return (T) account;
    }

    public void setAccount(Object account) {
        this.account = account;
    }

    public String seed() {
        return seed;
    }

    public void setSeed(String seed) {
        this.seed = seed;
    }

    /** When the app last sent anything (ms). */
    public long lastHeard() {
        return heard;
    }

    /** When the app last sent a request other than a heartbeat (15, 16). */
    public long lastAsked() {
        return asked;
    }

    /** Writes one plain frame: 00000000, F2, int32 length, payload, FFFFFFFF. */
    public synchronized void send(Reply reply) throws IOException {
        byte[] payload = reply.toBytes();
        byte[] frame = new byte[4 + 1 + 4 + payload.length + 4];
        frame[4] = PLAIN_BYTES;
        frame[5] = (byte) (payload.length >>> 24);
        frame[6] = (byte) (payload.length >>> 16);
        frame[7] = (byte) (payload.length >>> 8);
        frame[8] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 9, payload.length);
        for (int i = frame.length - 4; i < frame.length; i++) {
            frame[i] = (byte) 0xFF;
        }
        out.write(frame);
        out.flush();
        server.log("-> " + reply.type() + " (" + payload.length + " bytes)");
    }

    public boolean isOpen() {
        return !socket.isClosed();
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public void run() {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()))) {
            while (true) {
                int zeros = 0;
                while (zeros < 4) {
                    int b = in.read();
                    if (b < 0) {
                        throw new EOFException();
                    }
                    zeros = b == 0 ? zeros + 1 : 0;
                }
                byte type = in.readByte();
                int length = in.readInt();
                byte[] payload = new byte[length];
                in.readFully(payload);
                if (in.readInt() != -1) {
                    server.log("frame without footer dropped");
                    continue;
                }
                if (type == PLAIN_TEXT) {
                    dispatch(new String(payload, StandardCharsets.UTF_8));
                } else {
                    server.log("frame type " + (type & 0xFF) + " ignored");
                }
            }
        } catch (EOFException | java.net.SocketException e) {
            server.log("app disconnected");
        } catch (IOException e) {
            server.log("connection error: " + e);
        } finally {
            close();
            server.closed(this);
        }
    }

    private void dispatch(String request) {
        server.log("<- " + request);
        String[] fields = request.split("\\|", -1);
        heard = System.currentTimeMillis();
        if (!fields[0].equals("15") && !fields[0].equals("16")) {
            asked = heard;
        }
        Handler handler;
        try {
            handler = handlers.get(Integer.parseInt(fields[0].trim()));
        } catch (NumberFormatException e) {
            handler = null;
        }
        if (handler == null) {
            server.log("no handler for " + fields[0]);
            return;
        }
        try {
            handler.handle(this, fields);
        } catch (Exception e) {
            server.log("handler " + fields[0] + " failed: " + e);
            e.printStackTrace();
        }
    }

    /** The app's address, as the login log shows it. */
    public String address() {
        return socket.getInetAddress().getHostAddress();
    }
}
