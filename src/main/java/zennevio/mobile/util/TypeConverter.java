package zennevio.mobile.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * <pre>
 *  变量类型之间的转换操作
 * </pre>
 */
public class TypeConverter {
	/**
	 * All members are static, so no instance is ever created.
	 */
	private TypeConverter() {
	}

	/**
	 * Convert a string to a byte array
	 * 
	 * @param value
	 *            String which is to be converted to an array of bytes
	 * 
	 * @return Byte array
	 */
	public static final byte[] stringToByte(String value) {
		return stringToByte(value, null);
	}

	/**
	 * Convert a string to a byte array
	 * 
	 * @param value
	 *            String which is to be converted to an array of bytes
	 * @param charset
	 *            Charset name, or null for the platform default
	 * @return Byte array
	 */
	public static final byte[] stringToByte(String value, String charset) {
		byte[] buffer;
		if (charset != null) {
			try {
				// If the charset is not supported, this falls back to the platform default instead
				// of throwing. A null value throws NullPointerException.
				buffer = value.getBytes(charset);
			} catch (Exception e) {
				buffer = value.getBytes();
			}
		} else {
			buffer = value.getBytes();
		}

		return buffer;
	}

	/**
	 * Store a long in eight bytes (MSB at the lowest offset)
	 * 
	 * @param lval
	 *            Long value which is to be converted to an array of bytes
	 * @param buf
	 *            a byte array in which the converted lval will be stored
	 * @param pos
	 *            offset in the byte array
	 */
	public static final void longToByte(long lval, byte[] buf, int pos) {
		buf[pos + 0] = (byte) ((lval >>> 56) & 0xFF); // MSB
		buf[pos + 1] = (byte) ((lval >>> 48) & 0xFF);
		buf[pos + 2] = (byte) ((lval >>> 40) & 0xFF);
		buf[pos + 3] = (byte) ((lval >>> 32) & 0xFF);
		buf[pos + 4] = (byte) ((lval >>> 24) & 0xFF);
		buf[pos + 5] = (byte) ((lval >>> 16) & 0xFF);
		buf[pos + 6] = (byte) ((lval >>> 8) & 0xFF);
		buf[pos + 7] = (byte) ((lval >>> 0) & 0xFF); // LSB
		return;
	}

	/**
	 * Convert a long to a byte array
	 * 
	 * @param lval
	 *            Long value which is to be converted to an array of bytes
	 * 
	 * @return Byte array
	 */
	public static final byte[] longToByte(long lval) {
		byte[] buf = new byte[8];

		longToByte(lval, buf, 0);
		return buf;
	}

	/**
	 * Store an int in 4 bytes (MSB at lowest offset)
	 * 
	 * @param ival
	 *            Interger value
	 * @param buf
	 *            array of bytes
	 * @param pos
	 *            offset within the byte array
	 */
	public static final void intToByte(int ival, byte[] buf, int pos) {
		buf[pos + 0] = (byte) ((ival >>> 24) & 0xFF); // MSB
		buf[pos + 1] = (byte) ((ival >>> 16) & 0xFF);
		buf[pos + 2] = (byte) ((ival >>> 8) & 0xFF);
		buf[pos + 3] = (byte) ((ival >>> 0) & 0xFF); // LSB

		return;
	}

	/**
	 * Convert an int to an array of bytes
	 * 
	 * @param ival
	 *            Interger value
	 * 
	 * @return Byte array
	 */
	public static final byte[] intToByte(int ival) {
		byte[] buf = new byte[4];
		intToByte(ival, buf, 0);
		return buf;
	}

	/**
	 * Store a short in 2 bytes (MSB at the lowest offset)
	 * 
	 * @param sval
	 *            Short value
	 * @param buf
	 *            array of bytes
	 * @param pos
	 *            offset within the byte array
	 */
	public static final void shortToByte(short sval, byte[] buf, int pos) {
		// The short is promoted to a sign-extended int before the shift, and masking keeps only
		// the wanted byte. For example -2 is stored as FF FE.
		buf[pos + 0] = (byte) ((sval >>> 8) & 0xFF); // MSB
		buf[pos + 1] = (byte) ((sval >>> 0) & 0xFF); // LSB
		return;
	}

	/**
	 * Store a short in 2 bytes (MSB at the lowest offset)
	 * 
	 * @param sval
	 *            Short value to be converted to bytes
	 * 
	 * @return Byte array
	 */
	public static final byte[] shortToByte(short sval) {
		byte[] buf = new byte[2];
		shortToByte(sval, buf, 0);
		return buf;
	}

	/**
	 * Convert a byte array to a string
	 * 
	 * @param buf
	 *            Byte array
	 * 
	 * @return String
	 */
	public static final String byteToString(byte[] buf) {
		return byteToString(buf, 0, buf.length, null);
	}

	/**
	 * Convert a byte array to a string
	 * 
	 * @param buf
	 *            Byte array
	 * @param charset
	 *            Charset name, or null for the platform default
	 * @return String
	 */
	public static final String byteToString(byte[] buf, String charset) {
		return byteToString(buf, 0, buf.length, charset);
	}

	/**
	 * Convert a byte array to a string
	 * 
	 * @param buf
	 *            Byte array
	 * @param offset
	 *            Starting offset within the byte array
	 * @param len
	 *            Number of bytes to convert
	 * @return String
	 */
	public static final String byteToString(byte[] buf, int offset, int len) {
		return byteToString(buf, offset, len, null);
	}

	/**
	 * Convert a byte array to a string
	 * 
	 * @param buf
	 *            Byte array
	 * @param offset
	 *            Starting offset within the byte array
	 * @param len
	 *            Number of bytes to convert
	 * @param charset
	 *            Charset name, or null for the platform default
	 * @return String
	 */
	public static final String byteToString(byte[] buf, int offset, int len, String charset) {
		String value = null;

		// A bad charset name leaves value null, so the default-charset decode below runs. An
		// offset or length out of range still throws there.
		if (charset != null) {
			try {
				value = new String(buf, offset, len, charset);
			} catch (Exception e) {
			}
		}

		if (value == null) {
			value = new String(buf, offset, len);
		}
		return value;
	}

	/**
	 * Retrieve a long stored in eight bytes (MSB at lowest offset)
	 * 
	 * @param buf
	 *            Byte array
	 * @param pos
	 *            Offset within the byte array
	 * 
	 * @return Long
	 */
	public static final long byteToLong(byte[] buf, int pos) {
		// The first byte is left unmasked so its sign carries into the top bits, giving a signed
		// result; the other seven are masked to 0..255 so they cannot sign-extend over the higher
		// bytes. Eight 0xFF bytes decode to -1.
		return (((long) buf[pos + 0]) << 56) + (((long) (buf[pos + 1] & 0xFF)) << 48)
				+ (((long) (buf[pos + 2] & 0xFF)) << 40) + (((long) (buf[pos + 3] & 0xFF)) << 32)
				+ (((long) (buf[pos + 4] & 0xFF)) << 24) + (((buf[pos + 5] & 0xFF)) << 16)
				+ (((buf[pos + 6] & 0xFF)) << 8) + (((buf[pos + 7] & 0xFF)) << 0);
	}

	/**
	 * Retrieve a long stored in eight bytes (MSB at lowest offset)
	 * 
	 * @param buf
	 *            Byte array
	 * 
	 * @return Long
	 */
	public static final long byteToLong(byte[] buf) {
		// -1 is also what eight 0xFF bytes decode to, so the result alone does not tell a short
		// array from that value.
		return buf.length >= 8 ? byteToLong(buf, 0) : -1L;
	}

	/**
	 * Retrieve an int stored in 4 bytes (MSB at lowest offset)
	 * 
	 * @param buf
	 *            Byte array
	 * @param pos
	 *            Offset within the byte array
	 * 
	 * @return Intgert
	 */
	public static final int byteToInt(byte[] buf, int pos) {
		return ((buf[pos + 0] & 0xFF) << 24) + ((buf[pos + 1] & 0xFF) << 16) + ((buf[pos + 2] & 0xFF) << 8)
				+ ((buf[pos + 3] & 0xFF) << 0);
	}

	/**
	 * Retrieve an int stored in 4 bytes (MSB at lowest offset)
	 * 
	 * @param buf
	 *            Byte array
	 * 
	 * @return Integer
	 */
	public static final int byteToInt(byte[] buf) {
		// -1 is also what four 0xFF bytes decode to.
		return buf.length >= 4 ? byteToInt(buf, 0) : -1;
	}

	/**
	 * Retrieve a short stored in 2 bytes (MSB at lowest offset)
	 * 
	 * @param buf
	 *            Byte array
	 * @param pos
	 *            Offset within the byte array
	 * 
	 * @return Short
	 */
	public static final short byteToShort(byte[] buf, int pos) {
		// Unsigned bytes FF FE add up to 65534, and the cast wraps that to -2.
		return (short) (((buf[pos + 0] & 0xFF) << 8) + ((buf[pos + 1] & 0xFF) << 0));
	}

	/**
	 * Retrieve a short stored in 2 bytes (MSB at lowest offset)
	 * 
	 * @param buf
	 *            Byte array
	 * 
	 * @return Short
	 */
	public static final short byteToShort(byte[] buf) {
		return buf.length >= 2 ? byteToShort(buf, 0) : (short) -1;
	}

	/**
	 * Retrieve a float stored in 4 bytes (MSB at lowest offset)
	 * 
	 * @param buf
	 *            Byte array
	 * @param pos
	 *            Offset within the byte array
	 * 
	 * @return Float
	 */
	public static final float byteToFloat(byte[] buf, int pos) {
		return Float.intBitsToFloat(byteToInt(buf, pos));
	}

	public static final int readUnsignByte(byte[] buf, int pos) {
		return buf[pos] & 0xFF;
	}

	public static final void writeUnsignByte(int value, byte[] buf, int offset) {
		// Only the low 8 bits are kept. For example 300 is stored as 44.
		buf[offset] = (byte)(value & 0xFF);
	}

	/**
	 * convert an long value to 5 bytes
	 * 
	 * @param value
	 * @return
	 */
	public static final byte[] unsignLong5ToByte(long value) {
		byte[] buf = new byte[5];
		unsignLong5ToByte(value, buf, 0);
		return buf;
	}

	/**
	 * convert an long value to 5 bytes
	 * 
	 * @param value
	 * @param buf
	 * @param offset
	 */
	public static final void unsignLong5ToByte(long value, byte[] buf, int offset) {
		// Only the low 40 bits of value are written; higher bits are dropped.
		buf[offset + 0] = (byte) ((value >>> 32) & 0xFF);
		buf[offset + 1] = (byte) ((value >>> 24) & 0xFF);
		buf[offset + 2] = (byte) ((value >>> 16) & 0xFF);
		buf[offset + 3] = (byte) ((value >>> 8) & 0xFF);
		buf[offset + 4] = (byte) ((value >>> 0) & 0xFF);
	}

	/**
	 * convert 5 bytes to a long value
	 * 
	 * @param buf
	 * @param pos
	 * @return
	 */
	public static final long byteToUnsignLong5(byte[] buf, int pos) {
		// The first two bytes are widened to long before shifting, because an int shift by 32
		// wraps to a shift of 0 and a shift by 24 can turn negative. The result is always
		// 0..2^40-1.
		return (((long) (buf[pos + 0] & 0xFF)) << 32) + (((long) (buf[pos + 1] & 0xFF)) << 24)
				+ (((buf[pos + 2] & 0xFF)) << 16) + (((buf[pos + 3] & 0xFF)) << 8) + (((buf[pos + 4] & 0xFF)) << 0);
	}

	/**
	 * convert 4 bytes to a long value
	 * 
	 * @param buf
	 * @param pos
	 * @return
	 */
	public static final long byteToUnsignLong4(byte[] buf, int pos) {
		// The result is always 0..4294967295 and never negative.
		return (((long) (buf[pos + 0] & 0xFF)) << 24) + (((long) (buf[pos + 1] & 0xFF)) << 16)
				+ (((buf[pos + 2] & 0xFF)) << 8) + (((buf[pos + 3] & 0xFF)) << 0);
	}

	/**
	 * convert 5 bytes to a long value
	 * 
	 * @param buf
	 * @return
	 */
	public static final long byteToUnsignLong5(byte[] buf) {
		return buf.length >= 5 ? byteToUnsignLong5(buf, 0) : -1L;
	}

	/**
	 * convert an integer value to 3 bytes
	 * 
	 * @param value
	 * @return
	 */
	public static final byte[] unsignInt3ToByte(int value) {
		byte[] buf = new byte[3];
		unsignInt3ToByte(value, buf, 0);
		return buf;
	}

	/**
	 * convert an integer value to 3 bytes
	 * 
	 * @param value
	 * @param buf
	 * @param offset
	 */
	public static final void unsignInt3ToByte(int value, byte[] buf, int offset) {
		// Only the low 24 bits are written. byteToUnsignInt3 reads them back as 0..16777215.
		buf[offset + 0] = (byte) ((value >>> 16) & 0xFF);
		buf[offset + 1] = (byte) ((value >>> 8) & 0xFF);
		buf[offset + 2] = (byte) ((value >>> 0) & 0xFF);
	}

	/**
	 * convert 3 bytes to a integer value
	 * 
	 * @param buf
	 * @param pos
	 * @return
	 */
	public static final int byteToUnsignInt3(byte[] buf, int pos) {
		return ((buf[pos + 0] & 0xFF) << 16) + ((buf[pos + 1] & 0xFF) << 8) + ((buf[pos + 2] & 0xFF) << 0);
	}

	/**
	 * convert 3 bytes to a integer value
	 * 
	 * @param buf
	 * @return
	 */
	public static final int byteToUnsignInt3(byte[] buf) {
		return buf.length >= 3 ? byteToUnsignInt3(buf, 0) : -1;
	}

	public static final String printBytes(byte[] buf) {
		System.out.println(buf);
		StringBuffer buff = new StringBuffer();
		buff.append('[');
		Util.printBytes(buf, buff);
		buff.append(']');
		return buff.toString();
	}

	public static final int byteToUnsignInt1(byte[] data, int pos) {
		return (data[pos++] & 0xFF);
	}

	public static final int byteToUnsignInt2(byte[] buf, int pos) {
		return (((buf[pos + 0] & 0xFF) << 8) + ((buf[pos + 1] & 0xFF) << 0));
	}

	/**
	 * convert 5 bytes to a date with second value
	 * 
	 * @param info
	 * @param pos
	 * @return
	 */
	public static final String byteToDateTimeWithSecString(byte[] info, int pos) {
		// The five bytes hold the date as decimal digits YYMMDDhhmmss, peeled off two digits at a
		// time from the right. For example 240315093005 gives "15-24-03 09:30:05", in
		// day-year-month order.
		long temp = TypeConverter.byteToUnsignLong5(info, pos);
		int sec = (int) (temp % 100);
		temp /= 100;
		int min = (int) (temp % 100);
		temp /= 100;
		int hour = (int) (temp % 100);
		temp /= 100;
		int day = (int) (temp % 100);
		temp /= 100;
		int mon = (int) (temp % 100);
		temp /= 100;
		int year = (int) (temp % 100);

		// 17 is the exact length of six two-digit fields and five separators.
		StringBuilder dailyTime = new StringBuilder(17);
		appendDateValue(dailyTime, day); /** 日 */
		dailyTime.append('-');
		appendDateValue(dailyTime, year); /** 年 */
		dailyTime.append('-');
		appendDateValue(dailyTime, mon); /** 月 */
		dailyTime.append(' ');
		appendDateValue(dailyTime, hour); /** 时 */
		dailyTime.append(':');
		appendDateValue(dailyTime, min); /** 分 */
		dailyTime.append(':');
		appendDateValue(dailyTime, sec); /** 秒 */

		return dailyTime.toString();
	}

	// Appends a value as two digits, zero-padded
	private static final void appendDateValue(StringBuilder date, int value) {
		// Only 0..9 get a leading zero; the fixed widths above assume every field is below 100.
		if (value < 10)
			date.append('0');
		date.append(value);
	}

	/**
	 * Retrieve a double stored in 8 bytes (MSB at lowest offset)
	 * 
	 * @param buf
	 *            Byte array
	 * @param pos
	 *            Offset within the byte array
	 * 
	 * @return double
	 */
	public static final double byteToDouble(byte[] buf, int pos) {
		return Double.longBitsToDouble(TypeConverter.byteToLong(buf, pos));
	}

	/**
	 * Retrieve a double stored in 8 bytes (MSB at lowest offset)
	 * 
	 * @param buf
	 *            Byte array
	 * @return double
	 */
	public static final double byteToDouble(byte[] buf) {
		// Unlike byteToLong(byte[]), there is no length check here; fewer than 8 bytes throws
		// ArrayIndexOutOfBoundsException.
		return byteToDouble(buf, 0);
	}

	/**
	 * convert 4 bytes to a date string
	 * 
	 * @param info
	 * @param pos
	 * @return
	 */
	public static final String byteToDateTimeString(byte[] info, int pos) {
		// Same decimal layout without seconds (YYMMDDhhmm) in four unsigned bytes. For example
		// 2103150930 gives "15-21-03 09:30".
		long temp = TypeConverter.byteToUnsignLong4(info, pos);
		int min = (int) (temp % 100);
		temp /= 100;
		int hour = (int) (temp % 100);
		temp /= 100;
		int day = (int) (temp % 100);
		temp /= 100;
		int mon = (int) (temp % 100);
		temp /= 100;
		int year = (int) (temp % 100);

		// 14 is the length of five two-digit fields and four separators.
		StringBuilder dailyTime = new StringBuilder(14);
		appendDateValue(dailyTime, day); /** 日 */
		dailyTime.append('-');
		appendDateValue(dailyTime, year); /** 年 */
		dailyTime.append('-');
		appendDateValue(dailyTime, mon); /** 月 */
		dailyTime.append(' ');
		appendDateValue(dailyTime, hour); /** 时 */
		dailyTime.append(':');
		appendDateValue(dailyTime, min);/** 分 */

		return dailyTime.toString();
	}

	/**
	 * Reads a 4-byte int holding the value times 1000. With d of 2 or 3 it shows that many
	 * decimals; any other d gives one. res[item] is written only when the value is positive. It
	 * always returns 4, the number of bytes consumed.
	 */
	public static final int getBytesD3(byte[] data, String[] res, int pos, int item, int d) {
		int des_flt = byteToInt(data, pos);
		DecimalFormat dq = new DecimalFormat("0.0");
		if (d == 2) {
			dq = new DecimalFormat("0.00");
		}
		if (d == 3) {
			dq = new DecimalFormat("0.000");
		}
		if (des_flt > 0) {
			// With d == 3, values of 10.0 and up drop to two decimals. For example 12340 gives
			// "12.34".
			if (des_flt >= 10000 && d == 3) {
				dq = new DecimalFormat("0.00");
				if (des_flt >= 100000) {
					res[item] = d == 2 ? new DecimalFormat("0.0").format(des_flt / 1000f) + "" : dq.format(des_flt
							/ 1000f)
							+ "";
					// From 100.0 up, a six-character result with a trailing zero is cut to five
					// characters. For example 123400 formats as "123.40" and is stored as "123.4".
					if (res[item].length() == 6 && res[item].endsWith("0") && d == 3) {
						res[item] = res[item].substring(0, 5);
					}
					return 4;
				}
			}
			res[item] = dq.format(des_flt / 1000f) + "";
		}
		return 4;
	}

	/***
	 * 数值符号化
	 * 
	 * @param value
	 * @return
	 */
	public static String long2Abbr(long value) {
		// Values below 10000, including all negatives, are returned as plain digits.
		if (value < 10000)
			return String.valueOf(value);
		double tempVal = value;
		int i = 0;
		// The formatter uses the default locale, so the decimal separator follows the device
		// settings.
		NumberFormat formatter = NumberFormat.getInstance();
		formatter.setMaximumFractionDigits(2);
		formatter.setGroupingUsed(false);
		// Divides by 1000 at most three times, so "B" is the largest suffix. For example 1500000
		// gives "1.5M", and 5000000000000 gives "5000B".
		while (tempVal >= 1000 && i < 3) {
			tempVal /= 1000;
			i++;
		}

		String result = formatter.format(tempVal);
		switch (i) {
		case 1:
			result += "K";
			break;
		case 2:
			result += "M";
			break;
		case 3:
			result += "B";
			break;
		}
		return result;
	}
}
