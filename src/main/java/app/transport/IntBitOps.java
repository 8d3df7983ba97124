package app.transport;

public class IntBitOps {
    /**
     * Swaps each masked bit of A[0] with the bit (16 - n) positions lower.
     */
    public static void permuteLeft(int[] A, int A_index, int n, int mask) {
        int t = A[0];
        mask &= (t << (16 - n)) ^ t;
        A[0] = (t ^ mask) ^ mask >>> (16 - n);
    }

    /**
     * Bitwise permutation
     * swaps each masked bit of B with the bit of A that is n positions higher
     *
     * @param A First 32 bits to work on
     * @param B Second 32 bits to work on
     * @param n bits to shift
     * @param mask determines which bits to send
     */
    public static void permuteRight(int[] A, int[] B, int A_index, int n, int mask) {
        int a = A[0];
        int b = B[0];
        int t = mask & (a >>> n ^ b);
        A[0] = (t << n) ^ a;
        B[0] = b ^ t;
    }

    /**
     * Get Int value out of b[i]...b[i+3] with Little Endian
     */
    public static int readLittleEndianInt(byte[] b, int i) {
        return (((int) b[i]) & 0xff)
                | (((int) b[i + 1]) & 0xff) << 8
                | (((int) b[i + 2]) & 0xff) << 16
                | (((int) b[i + 3]) & 0xff) << 24;
    }

    /**
     * Store Int value in b[i]...b[i+3] with Little Endian
     */
    public static void writeLittleEndianInt(byte[] b, int i, int t) {
        int p = i;
        b[p++] = (byte) (t & 0xFF);
        b[p++] = (byte) ((t >>> 8) & 0xFF);
        b[p++] = (byte) ((t >>> 16) & 0xFF);
        b[p++] = (byte) ((t >>> 24) & 0xFF);
    }
}
