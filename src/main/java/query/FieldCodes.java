/*
 * Numbers ten market-data fields from 0 to 9 and translates each code into a machine name, a
 * display label and a value type. The value type decides how ValueDecoder formats stored longs and
 * parses user text for that field, so the four format and parse helpers only look up the type and
 * delegate. Names accepted by fromFieldName are the same names toFieldName returns, so codes 0 to
 * 9 round-trip.
 */
package query;

public class FieldCodes {


  /**
   * An unknown field code passes type -1 to ValueDecoder, which then skips the decimal step that
   * only type 0 takes.
   */
  public static String formatFieldValue(byte field, long val) {
    return ValueDecoder.formatIndexValue(toValueType(field), val);
  }

  public static String formatFieldPrice(byte field, long val) {
    return ValueDecoder.formatPrice(toValueType(field), val);
  }

  /**
   * Decimal fields are scaled by 10000, while count fields 3 and 4 go through Long.parseLong,
   * which throws NumberFormatException on text such as "1.5".
   */
  public static long parseFieldValue(byte field, String val) {
    return ValueDecoder.parseValue(toValueType(field), val);
  }

  /**
   * Same split as parseFieldValue, but decimal fields are scaled by 1000 instead of 10000.
   */
  public static long parseFieldScaled(byte field, String val) {
    return ValueDecoder.parseScaledValue(toValueType(field), val);
  }

  // 0: fixed-point decimal value, 1: plain long value
  public static byte toValueType(byte field) {
    // Price and indicator fields are decimal; only SHARESTRADED (3) and TURNOVER (4) are plain.
    switch (field) {
      case 0:
      case 1:
      case 2:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9: {
        return 0;
      }
      case 3:
      case 4: {
        return 1;
      }
      // -1 marks an unknown field; ValueDecoder compares types only with 0, so -1 follows the
      // non-decimal path.
      default: {
        return -1;
      }
    }
  }

  public static String toFieldName(byte field) {
    switch (field) {
      case 0: {
        return "NOMINAL";
      }
      case 1: {
        return "BESTBID";
      }
      case 2: {
        return "BESTASK";
      }
      case 3: {
        return "SHARESTRADED";
      }
      case 4: {
        return "TURNOVER";
      }
      case 5: {
        return "RSI9";
      }
      case 6: {
        return "MA10";
      }
      case 7: {
        return "MA50";
      }
      case 8: {
        return "HIGH52";
      }
      case 9: {
        return "LOW52";
      }
      default: {
        return "Unknown Field - " + field;
      }
    }
  }

  /**
   * Uses the process-wide language from LanguageSetting, which starts at 1 and so gives the
   * Chinese labels by default.
   */
  public static String toDefaultLabel(byte field) {
    return toLabel(field, LanguageSetting.getLanguage());
  }

  public static String toLabel(byte field, byte lang) {
    // Language 1 selects the Chinese labels; every other value, not just 0, falls through to
    // English.
    if (lang == 1) {
      switch (field) {
        case 0: {
          return "現價";
        }
        case 1: {
          return "買入";
        }
        case 2: {
          return "賣出";
        }
        case 3: {
          return "成交量";
        }
        case 4: {
          return "成交額";
        }
        case 5: {
          return "RSI 9";
        }
        case 6: {
          return "MA 10";
        }
        case 7: {
          return "MA 50";
        }
        case 8: {
          return "52高";
        }
        case 9: {
          return "52低";
        }
        default: {
          return "Unknown Field - " + field;
        }
      }
    }
    else {
      switch (field) {
        case 0: {
          return "Nominal";
        }
        case 1: {
          return "Best Bid";
        }
        case 2: {
          return "Best Ask";
        }
        case 3: {
          return "Share Traded";
        }
        case 4: {
          return "Turnover";
        }
        case 5: {
          return "RSI 9";
        }
        case 6: {
          return "MA 10";
        }
        case 7: {
          return "MA 50";
        }
        case 8: {
          return "52W High";
        }
        case 9: {
          return "52W Low";
        }
        default: {
          return "Unknown Field - " + field;
        }
      }
    }
  }

  /**
   * Matching is exact and case-sensitive against the names toFieldName returns; a null name throws
   * NullPointerException.
   */
  public static byte fromFieldName(String field) {
    if (field.equals("NOMINAL")) {
      return 0;
    }
    else if (field.equals("BESTBID")) {
      return 1;
    }

    else if (field.equals("BESTASK")) {
      return 2;
    }

    else if (field.equals("SHARESTRADED")) {
      return 3;
    }

    else if (field.equals("TURNOVER")) {
      return 4;
    }

    else if (field.equals("RSI9")) {
      return 5;
    }

    else if (field.equals("MA10")) {
      return 6;
    }

    else if (field.equals("MA50")) {
      return 7;
    }

    else if (field.equals("HIGH52")) {
      return 8;
    }

    else if (field.equals("LOW52")) {
      return 9;
    }

    // An unmatched name gives -1, which toFieldName turns into its unknown-field text.
    return -1;
  }
}
