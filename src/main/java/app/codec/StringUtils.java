package app.codec;

import java.nio.charset.Charset;

import payment.PaymentInfoAdapter;

/**
 * 操作空指针的安全实现 java.lang.String 类
 */
public class StringUtils {

	/**
     * Converts the given String into a byte sequence using the specified 字符集.
     *
     * @param string
     *            the String to convert, may be {@code null}
     * @param charset
     *            the 字符集编码时用
     * @return 字节数组, {@code null} 如果指定的输入字符串是{@code null}
     */
    private static byte[] getBytesWithCharset(final String string, final Charset charset) {
        // null input gives null instead of throwing.
        if (string == null) {
            return null;
        }
        return string.getBytes(charset);
    }

    /**
     * Encodes the given string into a sequence of bytes using the shared charset,
     * storing the result into a new byte array.
     *
     * @param string
     *            the String to encode, may be {@code null}
     * @return 新分配字节数组字节数组, {@code null} 如果指定的输入字符串是{@code null}
     */
    public static byte[] getBytesUtf8(final String string) {
        // Encodes with PaymentInfoAdapter.CHARSET. The method name does not choose the charset.
        return getBytesWithCharset(string, PaymentInfoAdapter.CHARSET);
    }


    /**
     * Constructs a new String by decoding the specified array of 字节使用给定的指定的字符集.
     *
     * @param bytes
     *            the bytes to construct 字符串
     * @param charset
     *            the 字符集 to use
     * @return A new <code>String</code> decoded from the specified array
     *         的字节使用给定的字符集,或者 <code>null</code> 如果输入字节为空.
     */
    private static String newStringWithCharset(final byte[] bytes, final Charset charset) {
        if (bytes == null) {
            return null;
        }
        // Bytes that are invalid in the charset are replaced with the replacement character
        // instead of throwing.
        return new String(bytes, charset);
    }

    /**
     * Constructs a new <code>String</code> by decoding the specified array of
     * bytes using the shared charset.
     *
     * @param bytes
     *            字节数组进行解码
     * @return 解码后的字符串
     */
    public static String newStringUtf8(final byte[] bytes) {
        // Decodes with the same PaymentInfoAdapter.CHARSET used for encoding, so bytes from
        // getBytesUtf8 decode back to the original text.
        return newStringWithCharset(bytes, PaymentInfoAdapter.CHARSET);
    }
}
