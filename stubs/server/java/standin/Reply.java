/*
 * Stand-in for the broker's quote and trading server (see StandInServer): a reply payload.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import zennevio.mobile.midp.Compress;

/** Builds one reply payload, big-endian, starting with its i16 message type. */
public final class Reply {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    private final int type;

    public Reply(int type) {
        this.type = type;
        i16(type);
    }

    public int type() {
        return type;
    }

    public Reply i8(int v) {
        return run(() -> out.writeByte(v));
    }

    public Reply i16(int v) {
        return run(() -> out.writeShort(v));
    }

    public Reply i32(int v) {
        return run(() -> out.writeInt(v));
    }

    public Reply i64(long v) {
        return run(() -> out.writeLong(v));
    }

    public Reply f32(float v) {
        return run(() -> out.writeFloat(v));
    }

    public Reply bytes(byte[] v) {
        return run(() -> out.write(v));
    }

    /** u8 length, then the UTF-8 bytes. */
    public Reply str8(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        return i8(b.length).bytes(b);
    }

    /** i16 length, then the UTF-8 bytes. */
    public Reply str16(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        return i16(b.length).bytes(b);
    }

    /** A number in the packed form the app reads (kinds as in Compress: NUMERIC, ABBR, TIME ...). */
    public Reply packed(String value, int kind) {
        return bytes(Compress.compress(value, kind));
    }

    public byte[] toBytes() {
        return bytes.toByteArray();
    }

    private interface Write {
        void run() throws IOException;
    }

    private Reply run(Write w) {
        try {
            w.run();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }
}
