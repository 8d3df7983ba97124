/*
 * Converts between decimal price strings and integers scaled by 1000, and computes quantity times
 * price as formatted text. multiple1000 and formPercentage share one parse: pad the fraction to
 * three digits with zeros, then keep only the digits, so "1.25" becomes 1250 and "5" becomes 5000.
 * divide1000 turns a scaled integer back into text, and turnover multiplies exactly in long
 * arithmetic.
 */
package zennevio.mobile.util;

import com.symevel.trade.util.DisplayFormat;

public class CalUtil {

  public static int formPercentage(String str) {
    int decimal = 3;

    StringBuffer buf;
    int index = str.indexOf(46); // "."
    if (index != -1) {
      // decimal is the number of zeros that bring the fraction to three digits, e.g. "1.2" gives 3
      // − 3 + 1 = 2 and so 1200.
      decimal = 3 - (str.length() - index) + 1;
    }
    buf = new StringBuffer(str);

    for (int a = 0; a < decimal; ++a) {
      buf.append('0');
    }

    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < buf.length(); ++i) {
      if (Character.isDigit(buf.charAt(i))) {
        sb.append(buf.charAt(i));
      }
    }
    return Integer.parseInt(sb.toString());
  }

  public static int multiple1000(String numberStr) {
    int decimal = 3;
    StringBuffer numberS;
    int index = numberStr.indexOf(46); // "."
    if (index != -1) {
      decimal = 3 - (numberStr.length() - index) + 1;
    }
    numberS = new StringBuffer(numberStr);

    for (int a = 0; a < decimal; ++a) {
      numberS.append('0');
    }

    // Dropping every non-digit removes the '.' and any ',' separator, so "1,000" becomes 1000000.
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < numberS.length(); ++i) {
      if (Character.isDigit(numberS.charAt(i))) {
        sb.append(numberS.charAt(i));
      }
    }
    return Integer.parseInt(sb.toString());
  }

  /**
   * A scaled value with fewer than four digits becomes a zero-led fraction, e.g. 5 → "0.005" and
   * 250 → "0.250". With five or more digits it keeps the first four characters and puts '.' after
   * the one at index −len, e.g. 12500 → "12.50".
   */
  public static String divide1000(int askPriceMulti1000) {
    int len = 4 - ((askPriceMulti1000 + "").length());
    StringBuffer sb = new StringBuffer();
    if (len > 0) {
      sb.append("0.");
      for (int a = 1; a < len; ++a) {
        sb.append(0);
      }
      sb.append(askPriceMulti1000);
    }
    else if (len < 0) {
      for (int i = 0; i < 4; ++i) {
        sb.append((askPriceMulti1000 + "").charAt(i));
        if (i == Math.abs(len) ) {
          sb.append('.');
        }
      }
    }
    return sb.toString();
  }

  /********Turnover*******/
  public static String turnover(String askQty, String askPrice) {
    // The price is split into a whole part, unit, and its fraction digits, price, so qty "200" at
    // "1.25" gives 200 × (25 + 1 × 100) = 25000 with decimal 2.
    long qty = Long.parseLong(askQty);
    long unit = 0;
    int decimal = 0;

    long price = 0;

    int a = askPrice.indexOf(".");
    if (a == -1) {
      unit = Long.parseLong(askPrice);
    }
    else if(a == askPrice.length()-1){
      decimal = 0;
      unit = Long.parseLong(askPrice.substring(0,askPrice.length()-1));
    }
    else if(a == 0){
      decimal = askPrice.length() - 1;
      price = Long.parseLong(askPrice.substring(1));
    }
    else{
      decimal = askPrice.length () - 1 - askPrice.indexOf(".");
      price = Long.parseLong(askPrice.substring(askPrice.indexOf(".") + 1));
      unit = Long.parseLong(askPrice.substring(0,askPrice.indexOf(".")));
   }

    long pow = 1;
    for (int x = 0; x < decimal; ++x) {
      pow *= 10;
    }

    long turnover = qty * (price + (unit*pow));


    String str = String.valueOf(turnover);
    String rstStr;

    // Left-pads so at least one digit precedes the decimal point, e.g. 5 with decimal 2 becomes
    // "005" and splits into "0" and "05".
    while (str.length() <= decimal) {
      str = "0" + str;
    }
    // Trailing zeros are dropped from the fraction, so 25000 with decimal 2 becomes 250 with
    // decimal 0 and only the integer part is formatted.
    while(str.charAt(str.length()-1) == '0' && decimal > 0){
      str = str.substring(0, str.length()-1);
      decimal = decimal - 1;
    }
    if(decimal > 0){
        rstStr = DisplayFormat.formatQty(str.substring(0, (str.length()-decimal))) + "." + str.substring((str.length()-decimal));
    }
    else{
    rstStr = DisplayFormat.formatQty(str);
    }
	return rstStr;
}
}
