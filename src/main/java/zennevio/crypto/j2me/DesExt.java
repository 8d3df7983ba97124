package zennevio.crypto.j2me;

import app.transport.IntBitOps;

import java.io.UnsupportedEncodingException;

/**
 * Single DES (or, with reverse, triple DES) over whole 8-byte blocks, with keys made from the
 * session's seed texts right-padded with spaces to 8 characters; a trailing partial block is left
 * zero. byte_decrypt reads the server's 0xF1 frames, byte_encrypt is its inverse.
 */
public class DesExt {
    public static String charset = null; // charset name

    public static byte[] byte_decrypt(String token1, String token2, String token3, byte[] in, boolean reverse) {
        DesKey desKey1;
        if (charset == null)
            desKey1 = new DesKey((padRight(token1, 8, ' ')).getBytes(), false);
        else {

            try {
                desKey1 = new DesKey((padRight(token1, 8, ' ')).getBytes(charset), false);
            } catch (UnsupportedEncodingException e) {
                desKey1 = new DesKey((padRight(token1, 8, ' ')).getBytes(), false);
            }
        }
        DesCipher des1 = new DesCipher(desKey1);
        String _token2 = (token2 == null) ? token1 : token2;
        DesKey desKey2;
        if (charset == null)
            desKey2 = new DesKey((padRight(_token2, 8, ' ')).getBytes(), false);
        else {

            try {
                desKey2 = new DesKey((padRight(_token2, 8, ' ')).getBytes(charset), false);
            } catch (UnsupportedEncodingException e) {
                desKey2 = new DesKey((padRight(_token2, 8, ' ')).getBytes(), false);
            }
        }
        DesCipher des2 = new DesCipher(desKey2);

        String _token3 = (token3 == null) ? token1 : token3;
        DesKey desKey3;
        if (charset == null)
            desKey3 = new DesKey((padRight(_token3, 8, ' ')).getBytes(), false);
        else {

            try {
                desKey3 = new DesKey((padRight(_token3, 8, ' ')).getBytes(charset), false);
            } catch (UnsupportedEncodingException e) {
                desKey3 = new DesKey((padRight(_token3, 8, ' ')).getBytes(), false);
            }
        }
        DesCipher des3 = new DesCipher(desKey3);

        int len = in.length;
        byte[] _e = new byte[8], out = new byte[len];
        int _l1 = len / 8;
        byte b64[] = new byte[8];
        int ptr = 0;
        if (!reverse) {
            ptr = 0;
            for (int i = 0; i < _l1; i++) {
                System.arraycopy(in, ptr, b64, 0, 8);

                DesCipher.fill(_e, (byte) 0x00, 8);
                des1.processBlock(b64, 0, _e, 0, false);
                System.arraycopy(_e, 0, out, ptr, 8);
                ptr += 8;
            }
        } else { // reverse
            ptr = 0;
            int[] _ec = new int[2];
            for (int i = 0; i < _l1; i++) {
                System.arraycopy(in, ptr, b64, 0, 8);
                _ec[0] = IntBitOps.readLittleEndianInt(b64, 0);
                _ec[1] = IntBitOps.readLittleEndianInt(b64, 4);

                int a[] = new int[1];
                int b[] = new int[1];
                a[0] = _ec[0];
                b[0] = _ec[1];
                des1.initialPermutation(a, b);
                _ec[0] = a[0];
                _ec[1] = b[0];

                DesCipher.fill(_e, (byte) 0x00, 8);

                des3.applyRounds(_ec, false);

                DesCipher.fill(_e, (byte) 0x00, 8);

                des2.applyRounds(_ec, true);

                DesCipher.fill(_e, (byte) 0x00, 8);

                des1.applyRounds(_ec, false);

                //InvIP
                a[0] = _ec[0];
                b[0] = _ec[1];
                des1.finalPermutation(b, a);
                _ec[0] = a[0];
                _ec[1] = b[0];
                IntBitOps.writeLittleEndianInt(_e, 0, _ec[0]);
                IntBitOps.writeLittleEndianInt(_e, 4, _ec[1]);
                System.arraycopy(_e, 0, out, ptr, 8);
                ptr += 8;
            }
        }
        return out;
    }

    /**
     * The inverse of byte_decrypt: single DES encryption per block, or with reverse the triple
     * DES E(k3, D(k2, E(k1, block))).
     */
    public static byte[] byte_encrypt(String token1, String token2, String token3, byte[] in, boolean reverse) {
        DesCipher des1 = new DesCipher(key(token1));
        DesCipher des2 = new DesCipher(key(token2 == null ? token1 : token2));
        DesCipher des3 = new DesCipher(key(token3 == null ? token1 : token3));
        byte[] out = new byte[in.length];
        int[] block = new int[2];
        for (int ptr = 0; ptr + 8 <= in.length; ptr += 8) {
            if (!reverse) {
                des1.processBlock(in, ptr, out, ptr, true);
                continue;
            }
            block[0] = IntBitOps.readLittleEndianInt(in, ptr);
            block[1] = IntBitOps.readLittleEndianInt(in, ptr + 4);
            des1.applyRounds(block, true);
            des2.applyRounds(block, false);
            des3.applyRounds(block, true);
            IntBitOps.writeLittleEndianInt(out, ptr, block[0]);
            IntBitOps.writeLittleEndianInt(out, ptr + 4, block[1]);
        }
        return out;
    }

    private static DesKey key(String token) {
        String padded = padRight(token, 8, ' ');
        if (charset != null) {
            try {
                return new DesKey(padded.getBytes(charset), false);
            } catch (UnsupportedEncodingException e) {
                // falls back to the platform charset, as byte_decrypt does
            }
        }
        return new DesKey(padded.getBytes(), false);
    }

    /** The charset that strings are encoded in before encryption; null or unsupported: the default. */
    public void setEncode(String name) {
        charset = (name != null && testEncode(name)) ? name : null;
    }

    /** Encodes str, zero-pads it to whole blocks and encrypts it. */
    public byte[] str_encrypt(String token1, String token2, String token3, String str, boolean reverse) {
        byte[] text;
        try {
            text = charset == null ? str.getBytes() : str.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            text = str.getBytes();
        }
        byte[] padded = new byte[(text.length + 7) / 8 * 8];
        System.arraycopy(text, 0, padded, 0, text.length);
        return byte_encrypt(token1, token2, token3, padded, reverse);
    }

    public static int bytes_to_int(byte[] buffer, int startAddr) {
        int value;
        value
                = (((int) buffer[startAddr + 3]) & 0xff)
                | (((int) buffer[startAddr + 2]) & 0xff) << 8
                | (((int) buffer[startAddr + 1]) & 0xff) << 16
                | (((int) buffer[startAddr]) & 0xff) << 24;
        return value;
    }

    /**
     *  Pads a string to the right with passed in padChar
     *  to make it a certain size. If input is already as long
     *  as size or longer, no padding is done.
     *
     */
    private static String padRight(String stringToPad, int size, char padChar) {
        String _s = stringToPad;
        if (_s.length() >= size) return _s;
        while (_s.length() < size) {
            _s += padChar;
        }
        return _s;
    }

    public static void set_int(byte[] buffer, int startAddr, int value) {
        buffer[startAddr + 3] = (byte) (value & 0xFF);
        buffer[startAddr + 2] = (byte) ((value >>> 8) & 0xFF);
        buffer[startAddr + 1] = (byte) ((value >>> 16) & 0xFF);
        buffer[startAddr] = (byte) ((value >>> 24) & 0xFF);
    }

    public static boolean testEncode(String newCharSet) {
        try {
            "一二三四五12345OneTwoThreeFourFive".getBytes(newCharSet);
            return true;
        } catch (UnsupportedEncodingException e) {
            return false;
        }
    }
}
