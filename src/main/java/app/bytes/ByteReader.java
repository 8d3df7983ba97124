/*
 * Reads values in sequence from a byte array, starting at a given offset. Each read consumes its
 * width (1, 2, 4 or 8 bytes) and advances one shared cursor, so reads must follow the order the
 * bytes were written in.
 */
package app.bytes;

public class ByteReader
{
  private final byte[] buffer;
  private int position = 0;

  public ByteReader(byte[] buffer, int position) {
    this.buffer = buffer;
    this.position = position;
  }

  public boolean readBoolean() {
    return readByte() == (byte)1;
  }

  public byte readByte() {
    return buffer[position++];
  }

  public int readInt() {
    int result = ByteUtils.getInt(buffer, position);
    position += 4;
    return result;
  }

  public long readLong() {
    long result = ByteUtils.getLong(buffer, position);
    position += 8;
    return result;
  }

  public short readShort() {
    short result = ByteUtils.getShort(buffer, position);
    position += 2;
    return result;
  }

  public String readString() {
    // A two-byte length prefix gives the number of bytes to skip past the string.
    short length = readShort();
    String result = ByteUtils.newString(buffer, position, length);
    position += length;
    return result;
  }
}
