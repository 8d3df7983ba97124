package zennevio.crypto.j2me;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.transport.IntBitOps;

/**
 * DES on one 8-byte block through the JDK's cipher. The block can be given as bytes
 * (processBlock) or as two little-endian words (applyRounds, used for the triple DES of
 * DesExt.byte_decrypt). applyRounds runs a whole DES operation, permutations included, so the
 * initial and final permutations that callers wrap around a chain of applyRounds leave the words
 * as they are: a chain of whole DES operations gives the same result as one permutation pair
 * around the chained rounds.
 */
public class DesCipher {
    private final Cipher encrypt;
    private final Cipher decrypt;

    public DesCipher(DesKey key) {
        try {
            SecretKeySpec spec = new SecretKeySpec(key.getKey(), "DES");
            encrypt = Cipher.getInstance("DES/ECB/NoPadding");
            encrypt.init(Cipher.ENCRYPT_MODE, spec);
            decrypt = Cipher.getInstance("DES/ECB/NoPadding");
            decrypt.init(Cipher.DECRYPT_MODE, spec);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("DES is not available", e);
        }
    }

    public void processBlock(byte[] in, int inOff, byte[] out, int outOff, boolean doEncrypt) {
        try {
            (doEncrypt ? encrypt : decrypt).doFinal(in, inOff, 8, out, outOff);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One DES encryption or decryption of the block held in two little-endian words. */
    public void applyRounds(int[] block, boolean doEncrypt) {
        byte[] b = new byte[8];
        IntBitOps.writeLittleEndianInt(b, 0, block[0]);
        IntBitOps.writeLittleEndianInt(b, 4, block[1]);
        processBlock(b, 0, b, 0, doEncrypt);
        block[0] = IntBitOps.readLittleEndianInt(b, 0);
        block[1] = IntBitOps.readLittleEndianInt(b, 4);
    }

    /** Part of applyRounds' whole DES operation: the words are left as they are. */
    public void initialPermutation(int[] left, int[] right) {
    }

    /** Part of applyRounds' whole DES operation: the words are left as they are. */
    public void finalPermutation(int[] right, int[] left) {
    }

    public static void fill(byte[] array, byte value, int length) {
        java.util.Arrays.fill(array, 0, length, value);
    }
}
