/*
 * Reads values in order from a byte array; each read decodes at the cursor via TypeConverter and
 * moves the cursor past the value (8, 4, 2 or 1 bytes).
 */
package zennevio.mobile.util;

public class ByteBuffer {
	private final byte[] bytes;
	private int index = 0;
	public ByteBuffer(byte[] bytes, int startIndex) {
		// The array is kept by reference, so later changes by the caller show up in reads.
		this.bytes = bytes;
		this.index = startIndex;
	}

	/**
	 * A string is stored as a 2-byte length followed by that many bytes. A length of 5 moves the
	 * cursor 7 bytes in total.
	 */
	public String readString() {
		short length = readShort();
		String result = TypeConverter.byteToString(bytes, index, length);
		index += length;
		return result;
	}

	public String readString(String encoding) {
		short length = readShort();
		String result = TypeConverter.byteToString(bytes, index, length,encoding);
		index += length;
		return result;
	}

	public long readLong() {
		long result = TypeConverter.byteToLong(bytes, index);
		index += 8;
		return result;
	}

	public int readInt() {
		int result = TypeConverter.byteToInt(bytes, index);
		index += 4;
		return result;
	}

	public short readShort() {
		short result = TypeConverter.byteToShort(bytes, index);
		index += 2;
		return result;
	}

	public byte readByte() {
		byte result = bytes[index];
		index++;
		return result;
	}

	/**
	 * Only the byte 1 reads as true; 0 and every other value read as false.
	 */
	public boolean readBoolean() {
		byte b = readByte();
		return (b == 1);
	}
}
