package zennevio.crypto.j2me;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/** The server may send 0xF1 frames, DES-encrypted with the session's seed; the reader decrypts them. */
public class EncryptedFrameTest {

    private static byte[] frame(byte type, byte[] payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {0, 0, 0, 0, type});
        byte[] len = new byte[4];
        DesExt.set_int(len, 0, payload.length);
        out.writeBytes(len);
        out.writeBytes(payload);
        out.writeBytes(new byte[] {-1, -1, -1, -1});
        return out.toByteArray();
    }

    private static byte[] jdk(String algorithm, byte[] key, byte[] plain) throws Exception {
        Cipher c = Cipher.getInstance(algorithm + "/ECB/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, algorithm));
        return c.doFinal(plain);
    }

    private static byte[] read(byte[] stream, String seed, boolean tripleDes) {
        MultiInputStream in = new MultiInputStream(new ByteArrayInputStream(stream), seed, null, null);
        in.setTDes(tripleDes);
        return in.readBytes();
    }

    @Test
    public void singleDesFrameIsDecryptedWithTheSeedPaddedToEightBytes() throws Exception {
        byte[] plain = "00 7F quote!!!16".getBytes(StandardCharsets.US_ASCII);
        byte[] cipher = jdk("DES", "12345   ".getBytes(StandardCharsets.US_ASCII), plain);
        byte[] stream = frame(MultiInputStream.ENCRYPT_BYTES, cipher);
        assertArrayEquals(plain, read(stream, "12345", false));
    }

    @Test
    public void tripleDesFrameIsDecryptedAndPlainFramesPassThrough() throws Exception {
        byte[] plain = "login reply 16by".getBytes(StandardCharsets.US_ASCII);
        byte[] key = "seed1   seed1   seed1   ".getBytes(StandardCharsets.US_ASCII);
        byte[] cipher = jdk("DESede", key, plain);
        assertArrayEquals(plain, read(frame(MultiInputStream.ENCRYPT_BYTES, cipher), "seed1", true));
        assertArrayEquals(plain, read(frame(MultiInputStream.BYTES, plain), "seed1", true));
    }

    @Test
    public void encryptedFramesWrittenByTheAppReadBack() throws Exception {
        byte[] plain = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
        for (boolean tripleDes : new boolean[] {false, true}) {
            ByteArrayOutputStream wire = new ByteArrayOutputStream();
            EncryptedOutputStream out = new EncryptedOutputStream(wire, "a1", "b2", "c3");
            out.writeEncryptedBytes(plain, false, tripleDes);
            long end = System.currentTimeMillis() + 5000;
            while (out.size() == 0 && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            out.flush();
            MultiInputStream in = new MultiInputStream(new ByteArrayInputStream(wire.toByteArray()), "a1", "b2", "c3");
            in.setTDes(tripleDes);
            assertArrayEquals(plain, in.readBytes());
        }
    }
}
