/*
 * Does decimal arithmetic on numeric strings. toScaledInt removes the point and pads zeros to get
 * an int, int or long arithmetic combines the values, and insertDecimalPoint turns the result back
 * into text. format abbreviates amounts through roundToDigits, and getPercentage builds on
 * getDiff, roundToDigits and format.
 */
package zennevio.mobile.util;

import app.bytes.IntParser;

/**
 * Decimal arithmetic on numeric strings
 */
public class Cal {
	
	/**
	 * Each buffer taken with get() is handed back with release() in the same method, after its
	 * text has been copied out.
	 */
	private static final StringBufferCache bufferPool=StringBufferCache.getInstance();

    /**
     * Abbreviates the integer part by digit count: 4 to 6 digits get K, 7 to 9 get M, 10 or more
     * get B, and 3 or fewer are returned as they are. For example, "12345" becomes "12.345", which
     * roundToDigits cuts to "12.3", giving "12.3K".
     */
    public static String format(String amt) {

        if (amt == null) {
            return "";
        } else if (amt.trim().equals("")) {
            return "";
        }

        if (amt.indexOf(".") != -1) { // drop the fractional part
            amt = amt.substring(0, amt.indexOf("."));
        }

        int n = amt.length();

        String result = amt;
        if (n > 3 && n < 7) {
            result = Cal.roundToDigits(Cal.insertDecimalPoint(amt, 3), 4);
            final int i = result.indexOf(".");

            // When the first decimal is 0 the whole fraction is dropped, so "1050" gives "1.05"
            // and then "1K".
            if (i != -1 && result.charAt(i + 1) == '0') {
                result = result.substring(0, i);
            }
            result = result + "K";
        } else if (n > 3 && n < 10) {
            result = Cal.roundToDigits(Cal.insertDecimalPoint(amt, 6), 4);
            final int i = result.indexOf(".");
            if (i != -1 && result.charAt(i + 1) == '0') {
                result = result.substring(0, i);
            }

            //add: M
            result = result + "M";
        } else if (n < 10) {
            return amt;
        } else {
            result = Cal.roundToDigits(Cal.insertDecimalPoint(amt, 9), 4);
            final int i = result.indexOf(".");
            if (i != -1 && result.charAt(i + 1) == '0') {
                result = result.substring(0, i);
            }
            //add: B
            result = result + "B";
        }

        return result;
    }

    private static int countDecimals(String s) {
        final int i = s.indexOf(".");
        if (i == -1) {
            return 0;
        }
        return s.length() - i - 1;
    }

    /**
     * Returns 10 raised to e, for e >= 0.
     */
    private static long pow10(int e) {
        // An e of 0 or less gives 1; above 18 the long product wraps around.
        long p = 1;
        while (e > 0) {
            p *= 10;
            e--;
        }
        return p;
    }

    /**
     * Scales both values to the larger decimal count and subtracts, so "1.5" minus "0.25" gives
     * 150 - 25 = 125, printed as "1.25". A zero difference returns "0" with no decimals.
     */
    public static String getDiff(String s1, String s2) {

        if (s1.trim().length() == 0 || s2.trim().length() == 0) {
            return "";
        }

        int s1Dec = countDecimals(s1);
        int s2Dec = countDecimals(s2);

        int maxDec = Math.max(s1Dec, s2Dec);

        int v1 = toScaledInt(s1, s1Dec, maxDec);
        int v2 = toScaledInt(s2, s2Dec, maxDec);

        int result = v1 - v2;

        if (result == 0) {
            return "0";
        } else {
            return insertDecimalPoint("" + result, maxDec);
        }

    }

    /**
     * Divides scaled integers that each keep their own decimal count, then adds 2 or 4 extra
     * decimals; the quotient is truncated. For example, "7" divided by "2" gives 70000 / 2 = 35000
     * with 4 decimals, which is "3.5000".
     */
    public static String getDivision(String s1, String s2) {
        if (s1.trim().equals("") || s2.trim().equals("")) {
            return "0";
        }

        int s1Dec = countDecimals(s1);
        int s2Dec = countDecimals(s2);

        Math.max(s1Dec, s2Dec);

        int v1 = toScaledInt(s1, s1Dec, s1Dec);

        int v2 = 0;
        if (s2Dec == 0) {
            v2 = IntParser.parseIntOrZero(s2);
        } else {
            v2 = toScaledInt(s2, s2Dec, s2Dec);
        }

        // A zero in either operand, including the divisor, returns "0" before any division.
        if (v1 == 0 || v2 == 0) {
            return "0";
        }

        int decLen = (s1Dec - s2Dec);

        long n1 = 0;

        // Dividends above 100000 get two extra decimals instead of four.
        if (v1 > 100000) {
            decLen += 2;
            n1 = v1 * 100L;
        } else {
            decLen += 4;
            n1 = v1 * 10000L;
        }

        long result = n1 / v2;

        String strResult = "0";
        if (decLen > 0) {

            strResult = insertDecimalPoint("" + result, decLen);
        } else {
            // decLen is 0 or less only when s2 has more decimals than s1 plus the added ones; the
            // quotient is then multiplied by 10 to the power of -decLen.
            strResult = "" + ((decLen < 0) ? (result * pow10(Math.abs(decLen))) : result);
            int i = strResult.indexOf(".");
            if (i != -1) {
                strResult = strResult.substring(0, i);
            }

        }

        return strResult;
    }

    /**
     * Places a point decLen digits from the right and keeps a leading minus in front. "12345" with
     * 3 gives "12.345", and "-5" with 3 is zero-padded to "-0.005". decLen equal to the digit
     * count gives "0." plus the digits, and 0 leaves the text unchanged. A negative decLen makes
     * insert throw.
     */
    private static String insertDecimalPoint(String numStr, int decLen) {

        int n = numStr.length(); //length
        boolean isNeg = false;

        //remove negative sign and position the sign again after adding decimal point
        StringBuffer strBuf = bufferPool.get();
        strBuf.append(numStr);

        if (numStr.charAt(0) == '-') {
            isNeg = true;
            strBuf.deleteCharAt(0);
            n--;
        }

        int pos = n - decLen;

        //all digits are decimals
        if (pos != 0) {
            //no decimals
            if (pos == n) {
                if (isNeg) {
                    strBuf.insert(0, '-');
                }
            } else if (pos < 0) { //decLen is too long

                int diff = Math.abs(pos);

                while (diff > 0) {
                    strBuf.insert(0, '0');
                    diff--;
                }

                if (isNeg) {
                    strBuf.insert(0, "-0.");
                } else {
                    strBuf.insert(0, "0.");
                }

            } else {
                strBuf.insert(pos, '.');

                if (isNeg) {
                    strBuf.insert(0, '-');
                }
            }
        } else {
            if (!isNeg) {
                strBuf.insert(0, "0.");
            } else {
                strBuf.insert(0, "-0.");
            }
        }
        
        String result=strBuf.toString();
        
        bufferPool.release(strBuf);

        return result;
    }

    /**
     * Like getDivision() but with one extra decimal, truncated, e.g. "7" / "2" gives 70 / 2 = 35, which
     * becomes "3.5".
     */
    public static String getIndexDivision(String s1, String s2) {

        if (s1.trim().equals("") || s2.trim().equals("")) {
            return "0";
        }

        int s1Dec = countDecimals(s1);
        int s2Dec = countDecimals(s2);

        Math.max(s1Dec, s2Dec);

        int v1 = toScaledInt(s1, s1Dec, s1Dec);

        int v2 = 0;
        if (s2Dec == 0) {
            v2 = IntParser.parseIntOrZero(s2);
        } else {
            v2 = toScaledInt(s2, s2Dec, s2Dec);
        }

        if (v1 == 0 || v2 == 0) {
            return "0";
        }

        int decLen = (s1Dec - s2Dec) + 1;

        // Only one extra decimal is added here, with int arithmetic, so a v1 above about 214
        // million overflows when multiplied by 10.
        int n1 = v1 * 10;

        int result = n1 / v2;

        String strResult = "0";
        if (decLen > 0) {
            strResult = insertDecimalPoint("" + result, decLen);
        } else {
            strResult = "" + ((decLen < 0) ? (result * pow10(Math.abs(decLen))) : result);
            int i = strResult.indexOf(".");
            if (i != -1) {
                strResult = strResult.substring(0, i);
            }
        }

        return strResult;
    }

    /**
     * Removes the point and appends scale1 - dec1 zeros, so "1.5" with dec1 1 and scale1 2 becomes
     * 150.
     */
    private static int toScaledInt(String s, int dec1, int scale1) {

        int pos = s.indexOf(".");
        StringBuffer strBuf = bufferPool.get();
        strBuf.append(s);

        if (pos != -1) {
            strBuf.deleteCharAt(pos);
        }
        int diff = (scale1 - dec1);
        while (diff > 0) {
            strBuf.append('0');
            diff--;
        }

        int val = IntParser.parseIntOrZero(strBuf.toString());
        bufferPool.release(strBuf);

        return val;
    }

    /**
     * Subtracts integer parts only, so "12.9" and "3.2" give 12 - 3 = 9. One null counts as 0, and
     * two nulls give 0.
     */
    public static int getIntDiff(String num1, String num2) {

        //in case one or both values are missing
        if (num1 == null && num2 == null) {
            return 0;
        } else if (num1 == null) {
            num1 = "0";
        } else if (num2 == null) {
            num2 = "0";
        }

        if (num1.trim().equals("")) {
            num1 = "0";
        } else if (num2.trim().equals("")) {
            num2 = "0";
        }

        int pos1 = num1.indexOf(".");

        String str1 = num1;
        if (pos1 != -1) {
            str1 = num1.substring(0, pos1);
        }
        int pos2 = num2.indexOf(".");

        String str2 = num2;
        if (pos2 != -1) {
            str2 = num2.substring(0, pos2);
        }

        int n1 = IntParser.parseIntOrZero(str1);
        int n2 = IntParser.parseIntOrZero(str2);

        return n1 - n2;
    }

    /**
     * Math.rint sends halves to the even neighbour, so "1.25" times 10 is 12.5, giving 12.
     * Unparseable text gives 0, and the cast clamps products beyond int range.
     */
    public static int getIntMulti(String num, int mag) {
        double v = 0; //num
        try {
            v = Double.parseDouble(num);
        } catch (NumberFormatException nfe) {
            return 0;
        }
        //v*(mag)
        double x = v * mag;

        try {
            return (int) Math.rint(x);
        } catch (NumberFormatException nfe) {
            // rint does not throw this
        }
        return 0;
    }

    /**
     * Gives the signed percent change from oldPrice with at most one decimal, using three implied
     * decimals in the division. For example, "11" against "10" gives 1 * 100000 / 10 = 10000,
     * shown as "+10.000" and then cut to "+10.0".
     */
    public static String getPercentage(String newPrice, String oldPrice) {

        if (newPrice.trim().equals("") || oldPrice.trim().equals("")) {
            return "";
        }

        String dif = getDiff(newPrice, oldPrice);

        int difDec = countDecimals(dif);

        int newPriceDec = countDecimals(oldPrice);

        int maxDec = Math.max(difDec, newPriceDec);

        //scale the number to the maximum decimals;
        int d = toScaledInt(dif, difDec, maxDec);

        int o = toScaledInt(oldPrice, newPriceDec, maxDec);

        // No change or a zero old price returns "0", which also keeps o out of the divisor.
        if (d == 0 || o == 0) {
            return "0";
        }

        long n = (d * 100L) * 1000;

        long r = n / o; //3 decimal places

        String result = ((r > 0) ? "+" : "") + r;

        // Pads zeros after the sign until three decimals fit, so r = 50 becomes "+050" and then
        // "+.050".
        while (result.length() < 4) {
            result = result.substring(0, 1) + "0" + result.substring(1);
        }

        int resLen = result.length();
        result = result.substring(0, resLen - 3) + "." + result.substring(resLen - 3);

        if (result.endsWith(".")) {
            result = result.substring(0, result.length() - 1);
        }

        // A point at index 5 rounds to a whole number, so "+1234.567" gives "+1235". A point at
        // index 1 rounds to one decimal, so "+.050" gives "+.1". No point, or a point further
        // right, goes through format.
        if (result.length() >= 5) {
            final int i = result.indexOf(".");
            if (i == 5) {
                result = roundToDigits(result, 5);
            } else if (i <= 5 && i != -1) {
                if (i == 1) {
                    //round to one decimal place
                    int result_pos = result.charAt(2) - 48;
                    int nextDigit = result.charAt(3) - 48;
                    if (nextDigit > 4) {
                        result_pos++;
                    }
                    if (result_pos < 10) {
                        result = result.substring(0, 2) + result_pos;
                    }
                }
            } else {
                result = format(result);
            }
        }

        // Restores the zero before the point, so "+.1" becomes "+0.1".
        if (result.charAt(1) == '.') {
            result = result.substring(0, 1) + "0" + result.substring(1);
        } else if (result.charAt(0) == '.' && result.charAt(1) == '-') {
            result = "-0." + result.substring(2);
        }

        final int i = result.indexOf(".");

        // More than two remaining decimals are cut, not rounded, to one.
        if ((result.length() - i) > 3 && i != -1) {
            // keep one decimal place
            result = result.substring(0, i + 2);
        }

        return (result);

    }
    
    
    /**
     * Keeps the first digits characters, counting the point, and rounds half up on the next digit.
     * For example, "12.345" with 4 gives "12.3", and "123.45" with 4 gives "123". amt must extend
     * past the cut.
     */
    public static String roundToDigits(String amt, int digits) {

        char[] amtArr = amt.toCharArray();

        int l = digits-1;
        char c = amtArr[l];

        int c2 = IntParser.parseIntOrZero("" + amtArr[l + 1]);
        int pos = digits-1;

        //check punctuation
        if (c == 46) { // .
            c = amtArr[(digits-1) - 1]; //get the pos before the punctuation
            pos = l - 1;
        } else if (amtArr[digits] == 46) {
            c2 = IntParser.parseIntOrZero("" + amtArr[l + 2]);
        }

        int cInt = IntParser.parseIntOrZero("" + c); //firstdigit

        //only one digit round
        if (c2 > 4) {
            cInt++;
        }

        String strResult = "";

        if (cInt < 10) {
            strResult = amt.substring(0, pos) + cInt;
        } else { // carry into the preceding digits

            // Carries leftward, turning nines into 0 and skipping the point, so "1.96" with 3
            // gives "2.0".
            c = amtArr[pos];
            cInt = IntParser.parseIntOrZero("" + c) + 1; // add one to the next digit, firstdigit

            while (cInt == 10 && pos > 0) {
                amtArr[pos] = '0'; //zero

                pos--;

                //skip if punctuation
                if (amtArr[pos] == '.') {
                    pos--;
                }

                c = amtArr[pos];
                cInt = IntParser.parseIntOrZero("" + c) + 1;
            }

            // The carry ran past the first digit, so a 1 is prepended: "99.96" with 4 becomes
            // "100.", then "100".
            if( cInt==10 ) {
            	
            	amtArr[pos] = '0';
            	strResult="1"+new String(amtArr,0,l);
            }
            else {
            	
            	 amtArr[pos] = (char) (48 + cInt);
                 strResult = new String(amtArr, 0, digits);
            }
            
        }

        // remove the punctuation if necessary
        final int len = strResult.length();
        if (strResult.charAt(len - 1) == '.') {
            strResult = strResult.substring(0, l);
        }

        return strResult;
    }

}
