/*
 * Maps the five comparison operator codes 0 to 4 to upper-case names and to symbols, and maps
 * names back to codes.
 */
package query;

public class CompareOp {

  public static String toName(byte ope) {
    switch (ope) {
      case 0x00: {
        return "EQ";
      }
      case 0x01: {
        return "GT";
      }
      case 0x02: {
        return "GE";
      }
      case 0x03: {
        return "LT";
      }
      case 0x04: {
        return "LE";
      }
      // Codes outside 0 to 4 return readable text rather than throwing, so the result is not
      // always a valid name.
      default: {
        return "Unknown Field - " + ope;
      }
    }
  }

  public static String toSymbol(byte ope) {
    switch (ope) {
      case 0x00: {
        return "=";
      }
      case 0x01: {
        return ">";
      }
      case 0x02: {
        return ">=";
      }
      case 0x03: {
        return "<";
      }
      case 0x04: {
        return "<=";
      }
      default: {
        return "Unknown Field - " + ope;
      }
    }
  }

  public static byte fromName(String ope) {
    if (ope.equals("EQ")) {
      return 0x00;
    }
    else
    if (ope.equals("GT")) {
      return 0x01;
    }
    else
    if (ope.equals("GE")) {
      return 0x02;
    }
    else
    if (ope.equals("LT")) {
      return 0x03;
    }
    else
    if (ope.equals("LE")) {
      return 0x04;
    }
    else {
      // Any other string, including lower-case forms, gives -1; a null argument throws
      // NullPointerException because equals is called on it.
      return -1;
    }

  }

}
