/*
 * Reads big-endian signed and unsigned integers of one to eight bytes from a byte array at a given
 * offset, reinterprets four- and eight-byte values as float and double bits, and writes shorts
 * back in the same byte order. The date-time methods read a four- or five-byte unsigned value and
 * peel off decimal digit pairs from the low end. Each pair becomes a field padded by
 * appendTwoDigits. Other helpers decode byte ranges to strings, scale a four-byte count by 1000
 * into text, and abbreviate large numbers with K, M or B. All methods are static and keep no
 * state, and the positional readers do no bounds checks.
 */
package app.bytes;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 字节编码解码工具类
 * 
 */
public class ByteUtils {

	//-----------------------------------------------------------------------------------
    /**
     * Appends a two-digit number to a StringBuilder.
     *
     * @param buf The StringBuilder to append to
     * @param i   The value to append
     */
    private static final void appendTwoDigits(StringBuilder buf, int i) {
        // Callers pass values from % 100, so the result is always two characters, for example 7
        // becomes "07".
        if (i < 10) {
            buf.append('0');
        }
        buf.append(i);
    }

    /**
     * 转DateTime String
     */
    public static final String toDateTimeString(byte[] b, int pos) {
		// The value is peeled two decimal digits at a time. For example 2512311530 gives minute
		// 30, hour 15, day 31, month 12 and year 25, which prints as "31-25-12 15:30".
		long longValue = ByteUtils.getUnsignedInt(b, pos);
		int minute = (int) (longValue % 100);
		longValue = (longValue / 100);
		int hour = (int) (longValue % 100);
		longValue = (longValue / 100);
		int day = (int) (longValue % 100);
		longValue = (longValue / 100);
		int month = (int) (longValue % 100);
		int year = (int) ((longValue / 100) % 100);

		StringBuilder buf = new StringBuilder(14);
		appendTwoDigits(buf, day);
		buf.append('-');
		appendTwoDigits(buf, year);
		buf.append('-');
		appendTwoDigits(buf, month);
		buf.append(' ');
		appendTwoDigits(buf, hour);
		buf.append(':');
		appendTwoDigits(buf, minute);
		return buf.toString();
	}
    
    /**
     * 转DateTime String（含秒）
     */
    public static final String toLongDateTimeString(byte[] b, int pos) {
		// Five bytes give room for six digit pairs. For example 122531153045 peels to second 45,
		// minute 30, hour 15, day 31, year 25 and month 12, which prints as "31-12-25 15:30:45".
		long longValue = ByteUtils.getUnsignedInt40(b, pos);
		int second = (int) (longValue % 100);
		longValue = (longValue / 100);
		int minute = (int) (longValue % 100);
		longValue = (longValue / 100);
		int hour = (int) (longValue % 100);
		longValue = (longValue / 100);
		int day = (int) (longValue % 100);
		longValue = (longValue / 100);
		int year = (int) (longValue % 100);
		int month = (int) ((longValue / 100) % 100);

		StringBuilder buf = new StringBuilder(17);
		appendTwoDigits(buf, day);
		buf.append('-');
		appendTwoDigits(buf, month);
		buf.append('-');
		appendTwoDigits(buf, year);
		buf.append(' ');
		appendTwoDigits(buf, hour);
		buf.append(':');
		appendTwoDigits(buf, minute);
		buf.append(':');
		appendTwoDigits(buf, second);
		return buf.toString();
	}
    
	public static final double getDouble(byte[] b, int pos) {
		long lng = getLong(b, pos);
		return Double.longBitsToDouble(lng);
	}

	public static final float getFloat(byte[] b, int pos) {
		int i = getInt(b, pos);
		return Float.intBitsToFloat(i);
	}

	// 解析合理性检查
	public static final int getIntSafe(byte[] b) {
		// Reads from offset 0 only, and an array under four bytes yields -1 instead of throwing.
		return b.length >= 4 ? getInt(b, 0) : -1;
	}

	public static final int getInt(byte[] b, int pos) {
		// The first byte is the most significant. Masking with 0xFF stops sign extension, and the
		// top byte shifted into bit 31 makes a first byte of 0x80 or above give a negative int.
		int i = (((b[pos] & 0xFF) << 24) + ((b[pos + 1] & 0xFF) << 16)
				+ ((b[pos + 2] & 0xFF) << 8) + ((b[pos + 3] & 0xFF) << 0));
		return i;
	}

	// 解析合理性检查
	public static final long getLongSafe(byte[] b) {
		return b.length >= 8 ? getLong(b, 0) : -1L;
	}

	public static final long getLong(byte[] b, int pos) {
		// Only the top byte is left unmasked, so its sign carries into the result, while the lower
		// seven bytes are masked to 0..255.
		long l = (((long) b[pos + 0]) << 56) + (((long) (b[pos + 1] & 0xFF)) << 48)
				+ (((long) (b[pos + 2] & 0xFF)) << 40) + (((long) (b[pos + 3] & 0xFF)) << 32)
				+ (((long) (b[pos + 4] & 0xFF)) << 24) + ((b[pos + 5] & 0xFF) << 16) + ((b[pos + 6] & 0xFF) << 8)
				+ ((b[pos + 7] & 0xFF) << 0);
		return l;
	}

	// 解析合理性检查
	public static final short getShortSafe(byte[] b) {
		return b.length >= 2 ? getShort(b, 0) : (short) -1;
	}

	public static final short getShort(byte[] b, int pos) {
		int sh = (((b[pos] & 0xFF) << 8) + ((b[pos + 1] & 0xFF) << 0));
		// The cast keeps the low 16 bits, so bytes 0xFF 0xFE give -2.
		return (short) (sh);
	}

	public static final String newString(byte[] b, int offset, int len) {
		return newStringWithCharset(b, offset, len, null);
	}

	// 字符串转码
	public static final String newStringWithCharset(byte[] b, int offset, int len, String charSet) {
		String rtnEncoding = null;
		if (charSet != null) {
			try {
				rtnEncoding = new String(b, offset, len, charSet);
			} catch (Exception e) { // NOPMD
				rtnEncoding = null;
			}
		}
		// A null charset, an unsupported name or any decoding exception falls back to the platform
		// default charset.
		return rtnEncoding == null ? new String(b, offset, len) : rtnEncoding;
	}

	public static final int getUnsignedByte(byte[] b, int pos) {
		return (b[pos] & 0xFF);
	}

	public static final int getUnsignedShort(byte[] b, int pos) {
		// Same layout as getShort but kept as an int in 0..65535, so 0xFF 0xFE gives 65534.
		return ((b[pos] & 0xFF) << 8) + ((b[pos + 1] & 0xFF) << 0);
	}

	public static final int getUnsignedMedium(byte[] b, int pos) {
		return ((b[pos] & 0xFF) << 16) + ((b[pos + 1] & 0xFF) << 8) + ((b[pos + 2] & 0xFF) << 0);
	}

	public static final long getUnsignedInt(byte[] b, int pos) {
		return (((long) (b[pos] & 0xFF)) << 24) + (((long) (b[pos + 1] & 0xFF)) << 16)
				+ (((long) (b[pos + 2] & 0xFF)) << 8) + (((long) (b[pos + 3] & 0xFF)) << 0);
	}

	public static final long getUnsignedInt40(byte[] b, int pos) {
		// Five bytes span 0..2^40-1, which fits in a long without touching its sign bit.
		return (((long) (b[pos] & 0xFF)) << 32) + (((long) (b[pos + 1] & 0xFF)) << 24)
				+ (((long) (b[pos + 2] & 0xFF)) << 16) + (((long) (b[pos + 3] & 0xFF)) << 8)
				+ (((long) (b[pos + 4] & 0xFF)) << 0);
	}

	// 将整数除以1000后格式化写入 entry[index]，返回读取的字节数
	public static final int formatCountInto(byte[] b, String[] entry, int pos, int index, int round) {
		// Always returns 4, the width of the int read. Values of zero or below leave entry[index]
		// unchanged.
		int rint = getInt(b, pos);
		DecimalFormat tdf = new DecimalFormat("0.0");
		if (round == 2) {
			tdf = new DecimalFormat("0.00");
		}
		if (round == 3) {
			tdf = new DecimalFormat("0.000");
		}
		if (rint > 0) {
			// With round 3, values of 10000 or more drop to two decimals, so 12340 gives "12.34".
			if (rint >= 10000 && round == 3) {
				tdf = new DecimalFormat("0.00");
				if (rint >= 100000) {
					String tmp = "";
					if (round == 2) {
						tdf = new DecimalFormat("0.0");
					}
					tmp = tmp + tdf.format((((float) rint) / 1000));
					// Removes a trailing zero from a six-character result, so 123400 formats as
					// "123.40" and is stored as "123.4".
					if (tmp.length() == 6 && tmp.endsWith("0") && round == 3) {
						tmp = tmp.substring(0, 5);
					}
					entry[index] = tmp;
					return 4;
				}
			}
			entry[index] = tdf.format((((float) rint) / 1000)) + "";
		}
		return 4;
	}
	
	
	public static String formatAbbreviated(long number) {
        // Values below 10000, negatives included, stay plain digits, so 9999 gives "9999" while
        // 10000 gives "10K".
        if (number < 10000) {
            return String.valueOf(number);
        }
        // 创建数字格式化对象
        NumberFormat numberFormat = NumberFormat.getInstance();
        // 小数点最多保留两位
        numberFormat.setMaximumFractionDigits(2);
        // 生成结果对象
        String resultStr = "";
        // 指定退位次数
        int unitIndex = 0;
        // 退位后的结果
        double result = number;
        // 重复退位，每退一位除1000，退位指数不能大于3（即最多退到B）
        while (result >= 1000 && unitIndex < 3) {
            // The loop runs at most three times. 12345678 leaves 12.345678 with unitIndex 2 and
            // prints as "12.35M", and larger values stay in B, so 5000000000000 gives "5000B".
            result = result / 1000;
            unitIndex++;
        }
        // 不使用分组分隔符
        numberFormat.setGroupingUsed(false);
        // 格式化
        resultStr = numberFormat.format(result);
        // 补齐剩余的单位
        switch (unitIndex) {
        case 1:
            // 千
            resultStr += "K";
            break;
        case 2:
            // 百万
            resultStr += "M";
            break;
        case 3:
            // billions
            resultStr += "B";
            break;
        default:
            break;
        }

        // 返回结果字符串
        return resultStr;
    }

	//-----------------------------------------------------------------------------------
	//-----------------------------------------------------------------------------------
	public static final void putShort(short v, byte[] b, int off) {
        // Big-endian write at off and off + 1, the inverse of getShort. The caller must supply an
        // array with room for both bytes.
        b[off ]   = (byte)((v >>> 8) & 0xFF);
        b[off +1] = (byte)((v >>> 0) & 0xFF);
    }

	/**
	 * short 转byte
	 */
	public static final byte[] shortToBytes(short v) {
		// Same byte order as putShort, written into a fresh two-byte array.
		byte[] b = new byte[2];
        b[0] = (byte)((v >>> 8) & 0xFF);
        b[1] = (byte)((v >>> 0) & 0xFF);
		return b;
	}
	//-----------------------------------------------------------------------------------
	
}
