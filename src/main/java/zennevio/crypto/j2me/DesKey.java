package zennevio.crypto.j2me;

/** An 8-byte DES key. The parity bits are not checked: DES ignores them. */
public class DesKey {
    private final byte[] key = new byte[8];

    public DesKey(byte[] key, boolean checkParity) {
        System.arraycopy(key, 0, this.key, 0, 8);
    }

    public byte[] getKey() {
        return key.clone();
    }
}
