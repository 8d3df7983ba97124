/*
 * Converts short numeric text (decimals, values with a K/M/B suffix, zero-padded times, dates,
 * integers, reordered ten-digit stamps and suffixed broker codes) to small big-endian byte arrays
 * and back, with the format chosen by the int constants below. The decimal formats store the
 * digits, without the dot, as one binary integer and keep the dot's position in the top bits of
 * the first byte. Decoding pads the number back to the same width before reinserting the dot, so
 * each compress case and its decompress case must keep the same width. Broker lists use a separate
 * bit stream of 14-bit values written by cbroker and read by dbroker or dbrokerBuffer. Padding and
 * trimming borrow StringBuffers from a shared cache and return them after use.
 */
package zennevio.mobile.midp;

import zennevio.mobile.util.StringBufferCache;

import java.io.ByteArrayOutputStream;

public class Compress {

	public static final int NUMERIC = 0;

	public static final int ABBR = 1;

	public static final int TIME = 2;

	public static final int DATE = 3;

	public static final int INDEX = 4;

	public static final int INT3 = 5;

	public static final int FLOAT3 = 6;

	public static final int BROKER = 7;
	
	public static final int FLOAT4 = 8;
		
	public static final int DATETIME = 9;
	
	public static final int NUMERIC_SUB0 = 10; 

	/**
	 * These prebuilt instances are thrown by compress whenever the digit count is too large for
	 * the format. Each throw reuses the same object, so its stack trace is the one captured when
	 * the class was initialised.
	 */
	public final static StringIndexOutOfBoundsException strover7 = new StringIndexOutOfBoundsException(
			"Over 7 Digits Excpetion");

	public final static StringIndexOutOfBoundsException strover6 = new StringIndexOutOfBoundsException(
			"Over 6 Digits Excpetion");

	public final static StringIndexOutOfBoundsException strover4 = new StringIndexOutOfBoundsException(
			"Over 4 Digits Excpetion");

	public final static StringIndexOutOfBoundsException strover3 = new StringIndexOutOfBoundsException(
			"Over 3 Digits Excpetion");

	/**
	 * Thrown by decompress when the array length does not match the byte count that compress
	 * produces for the type.
	 */
	public final static ArrayIndexOutOfBoundsException byex = new ArrayIndexOutOfBoundsException(
			"Byte Array Excpetion");

	/**
	 * Every get() on this cache below is paired with a release() once the buffer's text has been
	 * copied out.
	 */
	private final static StringBufferCache sbc = StringBufferCache.getInstance();

	/**
	 * Throws NullPointerException for null or empty input and NumberFormatException when the
	 * padded digits do not parse. An unknown type returns two zero bytes.
	 */
	public static byte[] compress(String s, int type)
			throws StringIndexOutOfBoundsException, NumberFormatException {
		String tmp = null;

		byte[] data = null;
		if (s == null) {
			throw new NullPointerException();
		}
		if (s.length() == 0) {
			throw new NullPointerException();
		}
		// Two bytes is the default size; the DATE, INT3, FLOAT3, FLOAT4, DATETIME and BROKER cases
		// replace the array.
		data = new byte[2];

		switch (type) {
		case NUMERIC:
		case NUMERIC_SUB0:
			// Example: "12.5" pads to "012.5", so dot is 3 and the digits "0125" give 125. The
			// result is data[1]=0x7D, and data[0]=0xC0 because 3<<6 fills the top two bits.
			tmp = toDigit(s, 4);
			int dot = tmp.indexOf('.');
			// Four digits fit the 14-bit value field (at most 16383). The dot only counts toward
			// length when it is present.
			if ((tmp.length() > 5 && dot > -1)
					|| (tmp.length() > 4 && dot == -1))
				throw strover4;
			tmp = dot > 0 ? tmp.substring(0, dot) + tmp.substring(dot + 1)
					: tmp;
			// A dot at index 0 occurs only when the input already has four or more digits, e.g.
			// ".1234". It encodes as position 0, which decodes with no dot.
			tmp = dot == 0 ? tmp.substring(1) : tmp;
			data[1] = (byte) ((Integer.parseInt(tmp) & 0xFF));
			data[0] = (byte) ((Integer.parseInt(tmp) >>> 8 & 0x3F));
			if (dot > -1) {
				// Only positions 0 to 3 fit in two bits. For "1234." the dot is at 4, 4<<6 is
				// masked to 0, and the value decodes as the integer 1234.
				data[0] |= (dot << 6 & 0xC0);
			}
			break;

		case ABBR:

			// The unit letter counts as a digit when padding. "1.5K" becomes "01.5K" with dot 2,
			// the unit is stripped to give "015", and the result is value 15, unit bits 0x04 and
			// dot bits 0x20, so data[0] is 0x24.
			tmp = toDigit(s, 4);
			dot = tmp.indexOf('.');
			if (dot > 0) {
				tmp = tmp.substring(0, dot)
						+ tmp.substring(dot + 1, tmp.length());
			}
			char unit = tmp.charAt(tmp.length() - 1);
			boolean igndot = false;
			if (unit == 'B' || unit == 'K' || unit == 'M') {
				tmp = tmp.substring(0, tmp.length() - 1);
				igndot = true;
			}
			// Leading padding zeros are ignored, so up to three significant digits (value up to
			// 1023 in 10 bits) are accepted.
			if (trim0(tmp).length() > 3) {
				throw strover3;
			}
			data[1] = (byte) ((Integer.parseInt(tmp) & 0xFF));
			// Layout of data[0]: bits 4-5 hold the dot position, bits 2-3 the unit (K=01, M=10,
			// B=11) and bits 0-1 the value's high bits.
			data[0] = (byte) ((Integer.parseInt(tmp) >>> 8 & 0x03));
			if (unit == 'B') {
				data[0] |= 0x0C;
			} else if (unit == 'K') {
				data[0] |= 0x04;
			} else if (unit == 'M') {
				data[0] |= 0x08;
			}
			// Without a unit letter the padding yields four digits, but decompress pads to three.
			// Moving the dot one place left keeps it aligned: "1.5" becomes "0015" with dot 3,
			// stored as 2, and decodes as "01.5", then "1.5".
			if (!igndot) {
				dot = dot > -1 ? dot - 1 : dot;
			}

			if (dot > -1) {
				data[0] |= (dot << 4 & 0x30);
			}
			break;

		case TIME:

			// The value is stored without a dot, and decompress restores the padding, so "930"
			// comes back as "0930".
			tmp = toDigit(s, 4);
			data[1] = (byte) ((Integer.parseInt(tmp) & 0xFF));
			data[0] = (byte) ((Integer.parseInt(tmp) >>> 8 & 0x3F));
			break;
		case DATE:
			// Six digits (at most 999999) fit the 20 bits kept by the 0x0F mask on the first byte.
			tmp = toDigit(s, 6);
			data = new byte[3];
			data[2] = ((byte) (Integer.parseInt(tmp) & 0xFF));
			data[1] = (byte) ((Integer.parseInt(tmp) >>> 8 & 0xFF));
			data[0] = (byte) ((Integer.parseInt(tmp) >>> 16 & 0x0F));
			break;

		case INDEX:
			// Any fraction is cut off before parsing. The value is kept as 16 bits, and decompress
			// reads it as unsigned, from 0 to 65535.
			if (s.indexOf('.') > 0) {
				s = s.substring(0, s.indexOf('.'));
			}
			data[1] = (byte) ((Integer.parseInt(s)) & 0xFF);
			data[0] = (byte) ((Integer.parseInt(s) >>> 8 & 0xFF));
			break;

		case INT3:
			// The low 24 bits are stored; decompress reads them back as an unsigned number.
			data = new byte[3];
			data[2] = ((byte) (Integer.parseInt(s) & 0xFF));
			data[1] = (byte) ((Integer.parseInt(s) >>> 8 & 0xFF));
			data[0] = (byte) ((Integer.parseInt(s) >>> 16 & 0xFF));
			break;

		case FLOAT4:
			// Same layout as FLOAT3 with seven-digit padding, and decompress pads to seven to
			// match. The value still has only 21 bits, so digits above 2097151 are refused.
			tmp = toDigit(s, 7);
			dot = tmp.indexOf('.');
			if (tmp.length() > 8 && dot > -1 || tmp.length() > 7 && dot == -1)
				throw strover7;
			tmp = dot > 0 ? tmp.substring(0, dot) + tmp.substring(dot + 1)
					: tmp;
			tmp = dot == 0 ? tmp.substring(1) : tmp;
			if (Integer.parseInt(tmp) > 0x1FFFFF)
				throw strover7;
			data = new byte[3];
			data[2] = (byte) ((Integer.parseInt(tmp) & 0xFF));
			data[1] = (byte) ((Integer.parseInt(tmp) >>> 8 & 0xFF));
			data[0] = (byte) ((Integer.parseInt(tmp) >>> 16 & 0x1F));
			if (dot > -1) {
				data[0] |= (dot << 5 & 0xE0);
			}
			break;
		case DATETIME:
			tmp = toDigit(s, 10);

			// The first two padded digits move behind the next four. "0102093000" becomes
			// "0209013000", which is the int 209013000.
			char[] cs = { tmp.charAt(2), tmp.charAt(3), tmp.charAt(4),
					tmp.charAt(5), tmp.charAt(0), tmp.charAt(1), tmp.charAt(6),
					tmp.charAt(7), tmp.charAt(8), tmp.charAt(9) };
			// The reordered digits are stored as a four-byte big-endian int. Input that is not a
			// number, or does not fit an int, throws.
			int dtv = Integer.parseInt(new String(cs));
			data = new byte[4];
			data[3] = (byte) (dtv & 0xFF);
			data[2] = (byte) (dtv >>> 8 & 0xFF);
			data[1] = (byte) (dtv >>> 16 & 0xFF);
			data[0] = (byte) (dtv >>> 24 & 0xFF);
			break;
		case FLOAT3:

			// Same scheme as NUMERIC, with six digits in a 21-bit field and a three-bit dot
			// position. "3.25" pads to "0003.25", which gives value 325 with dot 4 (0x80 in
			// data[0]).
			tmp = toDigit(s, 6);
			dot = tmp.indexOf('.');
			if ((tmp.length() > 7 && dot > -1)
					|| (tmp.length() > 6 && dot == -1))
				throw strover6;
			tmp = dot > 0 ? tmp.substring(0, dot) + tmp.substring(dot + 1)
					: tmp;
			tmp = dot == 0 ? tmp.substring(1) : tmp;
			data = new byte[3];
			data[2] = (byte) ((Integer.parseInt(tmp) & 0xFF));
			data[1] = (byte) ((Integer.parseInt(tmp) >>> 8 & 0xFF));
			data[0] = (byte) ((Integer.parseInt(tmp) >>> 16 & 0x1F));
			if (dot > -1) {
				data[0] |= (dot << 5 & 0xE0);
			}

			break;

		case BROKER: {

            // A trailing 'S' gives one byte: a 6-bit code with bit 0x80 set. Any other suffix
            // gives two bytes holding a 14-bit code, with 0x40 set only for 'R'.
            char ch = s.charAt(s.length() - 1);
            int code = Integer.parseInt(s.substring(0, s.length() - 1));
            if (ch == 'S') {
                data = new byte[1];
                data[0] = (byte) (code & 0x3F);
                data[0] |= 0x80;
            } else {
                data = new byte[2];
                data[1] = (byte) (code & 0xFF);
                data[0] = (byte) (code >>> 8 & 0x3F);
                if (ch == 'R') {
                    data[0] |= 0x40;
                }
            }
        }
            break;
		}
		return data;
	}

	/**
	 * Left-pads with '0' until the character count, less one if a dot is present, reaches digit.
	 * Letters such as a unit suffix count as digits. Input that is already long enough is returned
	 * as given.
	 */
	private final static String toDigit(final String s, final int digit) {
		String st = s;
		int size = s.length();
		size = s.indexOf(".") > -1 ? size - 1 : size;
		if (size < digit) {
			StringBuffer sb = sbc.get();
			sb.append(s);
			while (size < digit) {
				size++;
				sb.insert(0, '0');
			}
			st = sb.toString();
			sbc.release(sb);
		}
		return st;
	}

	/**
	 * Left-pads the decimal text of i with '0' to at least digit characters; 125 with width 4
	 * gives "0125".
	 */
	private final static String toDigit(final int i, final int digit) {
		String s = String.valueOf(i);
		if (s.length() < digit) {
			StringBuffer sb = sbc.get();
			sb.append(s);

			while (sb.length() < digit) {

				sb.insert(0, '0');
			}
			s = sb.toString();
			sbc.release(sb);
		}
		return s;
	}

	/**
	 * Strips leading zeros but keeps at least one character and keeps a zero directly before the
	 * dot: "007" gives "7", "00.5" gives "0.5" and "000" gives "0".
	 */
	private final static String trim0(String s) {
		String ss = null;
		
		if (s == null)
			return null;
		
		if (s.length() == 1)
			return s;
		
		StringBuffer sb = sbc.get();
		try {
			sb.append(s);
			while (sb.length() != 1 && sb.charAt(0) == '0'
					&& sb.charAt(1) != '.') {
				sb.deleteCharAt(0);
			}
			ss = sb.toString();
		} catch (Exception e) {
			System.out.print(s + " ");
			e.printStackTrace();
			ss = "0";
		}finally{
			sbc.release(sb);
		}
		return ss;
	}

	/**
	 * Returns "" for an unknown type. INDEX and BROKER arrays are not length-checked in the first
	 * switch.
	 */
	public static String decompress(byte[] data, int type)
			throws ArrayIndexOutOfBoundsException, NullPointerException {
		if (data == null) {
			throw new NullPointerException();
		}
		switch (type) {
		case NUMERIC:
		case NUMERIC_SUB0:
		case ABBR:
		case TIME:
			if (data.length != 2) {
				throw byex;
			}
			break;
			
		case DATETIME:
			if (data.length != 4) {
				throw byex;
			}
			break;
		case DATE:
		case INT3:
		case FLOAT3:
		case FLOAT4:
			if (data.length != 3) {
				throw byex;
			}
			break;
		}
		int t = 0;
		String dt = "";
		byte bt = 0x00;
		switch (type) {

		case NUMERIC:
		case NUMERIC_SUB0:
			t = data[1] & 0xFF;
			t = (data[0] & 0x3F) << 8 | t;
			// The top two bits of data[0] are the dot position; 0 means no dot.
			bt = (byte) ((data[0] >>> 6) & 0x03);

			dt = toDigit(t, 4);
			// Re-padding to the encoding width restores the leading zeros, so the dot lands where
			// it was. 125 with position 3 becomes "0125", then "012.5", then "12.5" after
			// trimming.
			dt = (bt < dt.length() & bt > 0) ? dt.substring(0, bt) + "."
					+ dt.substring(bt) : dt;

			dt = trim0(dt);
			
			// zeroCal may add trailing zeros, e.g. "12.5" becomes "12.50".
			if (type == NUMERIC_SUB0) {
				dt = zeroCal(dt);
			}
			
			break;

		case ABBR:
			t = data[1] & 0xFF;
			t = (data[0] & 0x03) << 8 | t;
			// Reads the bits in the same ABBR layout as compress: the dot position from bits 4-5
			// here, and the unit from bits 2-3 below, where 0 means no suffix.
			bt = (byte) ((data[0] >>> 4) & 0x03);
			dt = toDigit(t, 3);
			dt = (bt < dt.length() & bt > 0) ? dt.substring(0, bt) + "."
					+ dt.substring(bt) : dt;
			dt = trim0(dt);
			bt = (byte) ((data[0] >>> 2) & 0x03);
			switch (bt) {
			case 0x01:
				dt += "K";
				break;
			case 0x02:
				dt += "M";
				break;
			case 0x03:
				dt += "B";
				break;
			}
			break;

		case TIME:
			t = data[1] & 0xFF;
			// Padding restores leading zeros, so 930 reads back as "0930".
			dt = toDigit((data[0] & 0x3F) << 8 | t, 4);
			break;
		case DATE:

			t = data[2] & 0xFF;
			t = (data[1] & 0xFF) << 8 | t;
			t = (data[0] & 0x0F) << 16 | t;
			dt = toDigit(t, 6);
			break;
		case INDEX:
			// An array shorter than two bytes throws inside this try; the exception is printed and
			// "" is returned.
			try {
				t = data[1] & 0xFF;
				dt = String.valueOf(((data[0] & 0xFF) << 8) | t);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case INT3:
			t = data[2] & 0xFF;
			t = (data[1] & 0xFF) << 8 | t;
			t = (data[0] & 0xFF) << 16 | t;
			dt = String.valueOf(t);
			break;

		case FLOAT3:

			t = data[2] & 0xFF;
			t = (data[1] & 0xFF) << 8 | t;
			t = (data[0] & 0x1F) << 16 | t;
			// The top three bits give the dot position; 325 with position 4 pads to "000325" and
			// reads back as "3.25".
			bt = (byte) ((data[0] >>> 5) & 0x07);
			dt = toDigit(t, 6);
			dt = (bt < dt.length() & bt > 0) ? dt.substring(0, bt) + "."
					+ dt.substring(bt) : dt;
			dt = trim0(dt);
			break;

		case FLOAT4:
			t = data[2] & 0xFF;
			t = (data[1] & 0xFF) << 8 | t;
			t = (data[0] & 0x1F) << 16 | t;
			bt = (byte) ((data[0] >>> 5) & 0x07);
			dt = toDigit(t, 7);
			dt = (bt < dt.length() & bt > 0) ? dt.substring(0, bt) + "."
					+ dt.substring(bt) : dt;
			dt = trim0(dt);

			break;
		case DATETIME:
			t = data[3] & 0xFF;
			t = (data[2] & 0xFF) << 8 | t;
			t = (data[1] & 0xFF) << 16 | t;
			t = (data[0] & 0xFF) << 24 | t;

			dt = toDigit(t, 10);

			// Undoes the reordering done by compress: positions 4-5 go to the front, followed by
			// positions 0-3. "0209013000" returns to "0102093000".
			char[] cs = { dt.charAt(4), dt.charAt(5), dt.charAt(0),
					dt.charAt(1), dt.charAt(2), dt.charAt(3), dt.charAt(6),
					dt.charAt(7), dt.charAt(8), dt.charAt(9) };

			dt = new String(cs);
			break;
		case BROKER: {

            // Only the array length chooses the form. A two-byte code without the 0x40 flag reads
            // back with "B", whatever suffix it was given other than 'R'.
            if (data.length == 2) {
                String code = String.valueOf(data[1] & 0xFF | (data[0] & 0x3F) << 8);
                if ((data[0] & 0x40) != 0) {
                    dt = code + "R";
                } else {
                    dt = code + "B";
                }

            } else {
                dt = String.valueOf(data[0] & 0x3F) + "S";
            }
        }
		}

		return dt;
	}

	/**
	 * Reverses cbroker's encoding: 0 marks an absent entry (null), and a value above 10000 is an
	 * 'S' code with 10000 taken away.
	 */
	private final static String dbroker(int code) {
		if (code == 0)
			return null;
		else if (code > 10000)
			return (code - 10000) + "S";
		else
			return (code) + "B";
	}

	/**
	 * Reads len values from a cbroker stream, starting at phase 0. Slots left unread stay null. If
	 * len exceeds the number of values packed, the reads run past the array and throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String[] dbroker(int len, byte[] data) {
		if (len == 0)
			return null;

		int[] code = { 0, 0 };
		String[] strArr = new String[len];
		int offset = 0;
		int index = 0;
		int type = 0;
		while (true) {
			if (offset < data.length && index < len) {

				switch (type) {
				// Each case reads one 14-bit value, starting at a different bit phase. Four values
				// fill seven bytes, and after them the stream is byte-aligned again. Here the
				// value is the first byte's 8 bits followed by the top 6 bits of the next.
				case 0:// B1
					code[0] = (data[offset] >>> 2) & 0x3F;
					code[1] = (data[offset] << 6) & 0xC0;
					offset++;
					code[1] |= (data[offset] >>> 2) & 0x3F;
					strArr[index] = dbroker(code[0] << 8 | code[1]);
					index++;
					type = 1;
					break;
				// The value starts in the low 2 bits of the current byte, takes all of the next
				// byte and ends in the top 4 bits of the one after.
				case 1:// B2
					code[0] = (data[offset] << 4) & 0x30;
					offset++;
					code[0] |= (data[offset] >>> 4) & 0x0F;
					code[1] = (data[offset] << 4) & 0xF0;
					offset++;
					code[1] |= (data[offset] >>> 4) & 0x0F;
					strArr[index] = dbroker(code[0] << 8 | code[1]);
					index++;
					type = 2;
					break;
				case 2:// B3
					code[0] = (data[offset] << 2) & 0x3C;
					offset++;
					code[0] |= (data[offset] >>> 6) & 0x03;
					code[1] = (data[offset] << 2) & 0xFC;
					offset++;
					code[1] |= (data[offset] >>> 6) & 0x03;
					strArr[index] = dbroker(code[0] << 8 | code[1]);
					index++;
					type = 3;
					break;
				// The value starts in the low 6 bits of the current byte and takes all of the next
				// byte. offset then moves past both, so the next value starts on a byte boundary.
				default:// B0
					code[0] = (data[offset] & 0x3F);
					offset++;
					code[1] = (data[offset] & 0xFF);
					strArr[index] = dbroker(code[0] << 8 | code[1]);
					index++;
					type = 0;
					offset++;
				}
			} else {
				break;
			}
		}
		return strArr;
	}

    /**
     * Holds the phase at which the last dBrokerData call stopped. dbrokerBuffer reads it straight
     * after the first call so that the second list resumes mid-byte.
     */
    private static int saveSw = 0;

	/**
	 * Same decoding as dbroker, but writes into the caller's buffers and returns the offset of the
	 * next unread byte. Decoding starts at phase t.
	 */
	private static int dBrokerData(byte[] data, int offset, int len, StringBuffer[] sBuffArr,
                                          int t) {
        int[] code = { 0, 0 };
        int index = 0;
        while (offset < data.length && index < len) {
            int result = 0;
            switch (t) {
                case 0:// B1
                    code[0] = (data[offset] >>> 2) & 0x3F;
                    code[1] = (data[offset] << 6) & 0xC0;
                    offset++;
                    code[1] |= (data[offset] >>> 2) & 0x3F;
                    result = code[0] << 8 | code[1];
                    t = 1;
                    break;
                case 1:// B2
                    code[0] = (data[offset] << 4) & 0x30;
                    offset++;
                    code[0] |= (data[offset] >>> 4) & 0x0F;
                    code[1] = (data[offset] << 4) & 0xF0;
                    offset++;
                    code[1] |= (data[offset] >>> 4) & 0x0F;
                    result = code[0] << 8 | code[1];
                    t = 2;
                    break;
                case 2:// B3
                    code[0] = (data[offset] << 2) & 0x3C;
                    offset++;
                    code[0] |= (data[offset] >>> 6) & 0x03;
                    code[1] = (data[offset] << 2) & 0xFC;
                    offset++;
                    code[1] |= (data[offset] >>> 6) & 0x03;
                    result = code[0] << 8 | code[1];
                    t = 3;
                    break;
                default:// B0
                    code[0] = (data[offset] & 0x3F);
                    offset++;
                    code[1] = (data[offset] & 0xFF);
                    result = code[0] << 8 | code[1];
                    t = 0;
                    offset++;
            }
            // A zero value leaves that buffer's previous text in place; it is not cleared.
            if (result > 0) {
                sBuffArr[index].setLength(0);
                if (result > 10000) {
                    sBuffArr[index].append(result-10000).append("S");
                } else {
                    sBuffArr[index].append(result).append("B");
                }
            }
            index++;
        }
        saveSw = t;
        return offset;
    }

    /**
     * Blanks unused slots of each array with " " before decoding. Indices up to 39 are touched, so
     * both arrays need at least 40 entries, and size1 or size2 entries when larger. With exactly
     * 40 nothing is blanked.
     */
    public static void dbrokerBuffer(byte[] data, int offset1, int size1, int size2, StringBuffer[] sBuffArrB, StringBuffer[] sBuffArrS){
        if(size1 + size2 == 0) return;
        if(size1 < 40){
            for(int i=size1; i < 40; i++){
                sBuffArrB[i].setLength(0);
                sBuffArrB[i].append(" ");
            }
        }
        if(size1 > 40){
            for(int i=0; i < 40; i++){
                sBuffArrB[i].setLength(0);
                sBuffArrB[i].append(" ");
            }
        }
        if(size2 < 40){
            for(int i=size2; i < 40; i++){
                sBuffArrS[i].setLength(0);
                sBuffArrS[i].append(" ");
            }
        }
        if(size2 > 40){
            for(int i=0; i < 40; i++){
                sBuffArrS[i].setLength(0);
                sBuffArrS[i].append(" ");
            }
        }
        int offset,type;
        // The S list continues from the byte offset and bit phase where the B list ended, matching
        // how cbroker writes both arrays into one stream.
        offset = dBrokerData(data,offset1,size1,sBuffArrB,0);
        type = saveSw;
        dBrokerData(data,offset,size2,sBuffArrS,type);
    }

	/**
	 * Packs both arrays into one stream of 14-bit values with no padding between the two lists. A
	 * null entry becomes 0, and an 'S' code has 10000 added, so the sum must stay below 16384.
	 * Example: {"5B"} alone gives {0x00, 0x14}.
	 */
	public static byte[] cbroker(String[] bStrArr, String[] sStrArr) {
		byte[] code = null;
		int t = 0;
		byte b = 0x00;
		int data = 0;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		if (bStrArr != null)
			for (int j = 0; j < bStrArr.length; j++) {
				data = bStrArr[j] == null ? 0 : Integer.parseInt(bStrArr[j]
						.substring(0, bStrArr[j].length() - 1));
				if (bStrArr[j] != null
						&& bStrArr[j].charAt(bStrArr[j].length() - 1) == 'S')
					data += 10000;
				// t is the bit phase. b holds the leftover low bits of the previous value, shifted
				// to the top of the next byte to be written.
				switch (t) {
				case 0:// B0
					baos.write(data >>> 6 & 0xFF);
					b = (byte) ((data << 2) & 0xFC);
					t = 1;
					break;
				case 1:// B1
					baos.write(b | ((data >>> 12) & 0x03));
					baos.write(data >>> 4 & 0xFF);
					b = (byte) ((data << 4) & 0xF0);
					t = 2;
					break;
				case 2:// B2
					baos.write(b | ((data >>> 10) & 0x0F));
					baos.write(data >>> 2 & 0xFF);
					b = (byte) ((data << 6) & 0xC0);
					t = 3;
					break;
				case 3:// B3
					baos.write(b | ((data >>> 8) & 0x3F));
					baos.write(data & 0xFF);
					b = 0x00;
					t = 0;
					break;
				}
			}
		if (sStrArr != null)
			for (int j = 0; j < sStrArr.length; j++) {
				data = sStrArr[j] == null ? 0 : Integer.parseInt(sStrArr[j]
						.substring(0, sStrArr[j].length() - 1));
				if (sStrArr[j] != null
						&& sStrArr[j].charAt(sStrArr[j].length() - 1) == 'S')
					data += 10000;

				switch (t) {
				case 0:// B0
					baos.write((data >>> 6) & 0xFF);
					b = (byte) ((data << 2) & 0xFC);
					t = 1;
					break;
				case 1:// B1
					baos.write(b | ((data >>> 12) & 0x03));
					baos.write(data >>> 4 & 0xFF);
					b = (byte) ((data << 4) & 0xF0);
					t = 2;
					break;
				case 2:// B2
					baos.write(b | ((data >>> 10) & 0x0F));
					baos.write(data >>> 2 & 0xFF);
					b = (byte) ((data << 6) & 0xC0);
					t = 3;
					break;
				case 3:// B3
					baos.write(b | ((data >>> 8) & 0x3F));
					baos.write(data & 0xFF);
					b = 0x00;
					t = 0;
					break;
				}
			}
		// Writes the last partial byte when the value count is not a multiple of four.
		if (t > 0)
			baos.write(b);
		code = baos.toByteArray();
		return code;
	}
	
	/**
	 * Same decoding as the DATETIME case of decompress, reading four bytes at offset with no
	 * length check.
	 */
	public static String decompressDateTime(byte[] data, int offset) throws ArrayIndexOutOfBoundsException, NullPointerException{
		
		String dt = "";
		int t = data[3 + offset] & 0xFF;
		t = (data[2 + offset] & 0xFF) << 8 | t;
		t = (data[1 + offset] & 0xFF) << 16 | t;
		t = (data[0 + offset] & 0xFF) << 24 | t;

		dt = toDigit(t, 10);

		char[] cs = {dt.charAt(4),dt.charAt(5),dt.charAt(0),dt.charAt(1),dt.charAt(2),dt.charAt(3),dt.charAt(6),dt.charAt(7),dt.charAt(8),dt.charAt(9)};
		
		dt = new String(cs);
				
		return dt;
	}
	
	/**
	 * Reformats by magnitude when the text ends in '0' or is shorter than six characters: one
	 * decimal from 100 up, two from 10 up, otherwise three. "1.5" gives "1.500". Other text is
	 * returned as a copy.
	 */
	private static String zeroCal(String dt){		
		if (dt.endsWith("0") || dt.length() < 6) {
			float f = Float.parseFloat(dt);
			dt = String.format(f >= 100 ? "%.1f": f >= 10? "%.2f": "%.3f", f);
			return dt;
		}else{
			dt = new String(dt);			
			return dt;
		}				
	}

    /**
     *
     * @param t broker queue item byte
     * @return 1 if the high bit is set, otherwise 2
     */
    public static int brokerqueueitem(byte t){
        // In the BROKER format only the one-byte 'S' form sets 0x80 in its first byte. The
        // two-byte form masks that byte to 0x3F plus an optional 0x40.
        if((t & 0x80) != 0){
            return 1;
        }else{
            return 2;
        }
    }
}
