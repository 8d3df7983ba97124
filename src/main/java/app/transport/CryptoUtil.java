package app.transport;

import java.io.UnsupportedEncodingException;

public class CryptoUtil {
    public static String charset = null; // charset name

    public static byte[] transform(String token1, String token2, String token3, byte[] in, boolean reverse) {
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

    public static int readInt(byte[] buffer, int startAddr) {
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

    public static void writeInt(byte[] buffer, int startAddr, int value) {
        buffer[startAddr + 3] = (byte) (value & 0xFF);
        buffer[startAddr + 2] = (byte) ((value >>> 8) & 0xFF);
        buffer[startAddr + 1] = (byte) ((value >>> 16) & 0xFF);
        buffer[startAddr] = (byte) ((value >>> 24) & 0xFF);
    }

    public static boolean isCharsetSupported(String newCharSet) {
        try {
            "一二三四五12345OneTwoThreeFourFive".getBytes(newCharSet);
            return true;
        } catch (UnsupportedEncodingException e) {
            return false;
        }
    }
}
