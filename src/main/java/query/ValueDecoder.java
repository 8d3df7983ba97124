/*
 * Converts between stored long values and display strings for the two value types, and hands the
 * decimal arithmetic to DecimalUtils.
 */
package query;

import app.bytes.DecimalUtils;

/**
 * Value type 0 is a fixed-point decimal, any other type is a plain long.
 */
public class ValueDecoder {

  /**
   * Drops the last three digits and then, for type 0 only, divides by ten; for example 1234567 is
   * cut to "1234" before the division, while a value of three or fewer digits such as 500 comes
   * back as "500".
   */
  public static String formatIndexValue(byte type, long val) {
    String decodedVal = String.valueOf(val);
      System.out.println("decodeIndexVal result:" + decodedVal + ", fieldType:" + type);
      // Zero returns "0.0" before any scaling is tried.
      if (val==0) return "0.0";
      if (decodedVal.length() > 3) {
          decodedVal = decodedVal.substring(0, decodedVal.length() - 3);
          System.out.println("decodeIndexVal result:" + decodedVal);

          if (type == 0) {
                  try {
                      decodedVal = DecimalUtils.divideOneDecimal(decodedVal, "10");
                  } catch (Exception e) {
                  }
              System.out.println("decodeIndexVal INT3D result:" + decodedVal);
          }
      }
      return decodedVal;
  }

  public static String formatPrice(byte type, long val) {
    String decodedVal = String.valueOf(val);
      if (val==0) return "0.0";
      // Only type 0 is divided by 1000; if DecimalUtils throws, the raw digits are returned.
      if (type == 0) {
          try {
              decodedVal = DecimalUtils.divide(decodedVal, "1000");
          } catch (Exception e) {
          }
      }
      return decodedVal;
  }


  public static long parseValue(byte type, String val) {
    if (type == 0) {
      // Type 0 text is scaled to ten-thousandths; every other type must be a whole number.
      return parseTenThousandths(val);
    }
    return Long.parseLong(val);
  }

  private static long parseThousandths(String value) {
    long fixedValue = DecimalUtils.multiplyRound(value, 1000);
    return fixedValue;
  }

  private static long parseTenThousandths(String value) {
    long fixedValue = DecimalUtils.multiplyRound(value, 10000);
    return fixedValue;
  }


  /**
   * The parameter is named field, but FieldCodes passes a value type here, so 0 means decimal and
   * is scaled to thousandths.
   */
  public static long parseScaledValue(byte field, String val) {
      if (field == 0) {
          return parseThousandths(val);
      }
    return Long.parseLong(val);
  }


}
