/*
 * Renders byte arrays as text: toHexDump writes each byte as two uppercase hex digits plus ", ",
 * with a line break after every 20 bytes, and toUpperCaseString upper-cases the decoded bytes.
 */
package app.bytes;

import codec.ByteStrings;

/**
 * 字节数组工具方法类
 * 
 */
public class HexDump {

	/**
	 * 输出为16进制分行显示格式，空数组返回 null
	 */
	public static final String toHexDump(byte[] b) {
		if (b == null || b.length == 0)
			return null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			String s = String.format("%02X ", b[i]);
			sb.append(s.trim());
			sb.append(", ");
			if (i % 20 == 19) {
				sb.append("\n");
			}
		}
		return sb.toString();
	}

	/**
	 * 将byte[] 转成大写字符串
	 */
	public static final String toUpperCaseString(byte[] b) {
		return b == null ? null : ByteStrings.toUtf8String(b).toUpperCase();
	}
	
}
