/*
 * Splits a string on a single separator character into a Vector of tokens.
 */
package zennevio.mobile.util;

import java.util.Vector;

public class StringBreaker {
	public StringBreaker() {
	}

        
	/**
	 * Tokens that are blank after trimming are dropped, but the tokens kept are not trimmed, so
	 * "a, ,b" on ',' gives "a" and "b". src must be non-empty, since its first character is read
	 * before the length check.
	 */
	public static Vector breaks(String src, char splitter) {
                Vector v = new Vector();
		StringBuffer sb = new StringBuffer();
		int i = 0;
		char c;
		while (true) {
			c = src.charAt(i);
			if (c != splitter) {
				sb.append(c);
			}
			else {
                    if (!sb.toString().trim().equals(""))
                                                v.addElement(sb.toString());
                                        sb = new StringBuffer();
                                }
                                ++i;
                                if (i == src.length()) {
                            break;
                    }
		}
                if (!sb.toString().trim().equals(""))
                        v.addElement(sb.toString());
		return v;
	}
    
}
