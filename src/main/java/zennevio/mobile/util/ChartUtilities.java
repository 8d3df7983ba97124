/*
 * Maps a price or a volume onto a pixel height within the span endY − startY for chart drawing,
 * using the string arithmetic helpers in Cal. A price height is the span scaled by the ratio of
 * Cal's difference of (price, high) to its difference of (low, high). A volume height is the span
 * scaled by volume over maximum volume, after both values are brought to a common unit suffix.
 */
package zennevio.mobile.util;

public class ChartUtilities {

  public ChartUtilities() {
  }

  /**
   * The span is multiplied before the division so that integer division does not cut the ratio
   * down to 0 or 1 first.
   */
  public int getHeight(String price, String low, String high, int startY, int endY) {
    int diff = endY - startY;
    return diff * Cal.getIntDiff(price, high) / Cal.getIntDiff(low, high);
  }

  /**
   * Same ratio as getHeight, but worked out through Cal's string-based getDiff and getDivision
   * before Cal.getIntMulti scales it by the span.
   */
  public static int getStkHeight(String price, String low, String high, int startY, int endY) {
    return Cal.getIntMulti(Cal.getDivision(Cal.getDiff(price, high), Cal.getDiff(low, high)), endY - startY);
  }

  /**
   * Both strings must be non-empty, because their last character is read. A trailing non-digit
   * such as 'k', 'm' or 'b' is taken as the unit and stripped, and a plain number gets '-' (char
   * 45) as its unit.
   */
  public static int getVolHeight(String vol, String maxVol, int startY, int endY) {
    String saveVol = vol;
    String saveMx = maxVol;
    char setV = 45;
    char setM = 45;
    if (vol.charAt(vol.length() - 1) >= '0' && vol.charAt(vol.length() - 1) <= '9') {
    } else {
      setV = vol.charAt(vol.length() - 1);
      saveVol = vol.substring(0, vol.length() - 1);
    }
    if (maxVol.charAt(maxVol.length() - 1) >= '0' &&
        maxVol.charAt(maxVol.length() - 1) <= '9') {
    } else {
      setM = maxVol.charAt(maxVol.length() - 1);
      saveMx = maxVol.substring(0, maxVol.length() - 1);
    }
    // bring both values to the same unit before dividing
    if (setV != setM) {
      // The value with the larger unit is multiplied into the smaller one. For example, vol "500k"
      // and maxVol "2m" make saveMx 2000, so the ratio is 500 over 2000 before it is scaled. Upper
      // and lower case of the same letter compare unequal but reach no branch, so they are left as
      // they are, and so is any suffix not listed.
      switch (setV) {
        case 'b': {
          if (setM == 'k' || setM == 'K') {
            saveVol = Cal.getIntMulti(saveVol, 1000000) + "";
          }
          else if (setM == 'm' || setM == 'M') {
            saveVol = Cal.getIntMulti(saveVol, 1000) + "";
          }
          else if (setM == '-') {
            saveVol = Cal.getIntMulti(saveVol, 1000000000) + "";
          }
          break;
        }
        case 'B': {
          if (setM == 'k' || setM == 'K') {
            saveVol = Cal.getIntMulti(saveVol, 1000000) + "";
          }
          else if (setM == 'm' || setM == 'M') {
            saveVol = Cal.getIntMulti(saveVol, 1000) + "";
          }
          else if (setM == '-') {
            saveVol = Cal.getIntMulti(saveVol, 1000000000) + "";
          }
          break;
        }
        case 'K': {
          if (setM == 'b' || setM == 'B') {
            saveMx = Cal.getIntMulti(saveMx, 1000000) + "";
          }
          else if (setM == 'm' || setM == 'M') {
            saveMx = Cal.getIntMulti(saveMx, 1000) + "";
          }
          else if (setM == '-') {
            saveVol = Cal.getIntMulti(saveVol, 1000) + "";
          }
          break;
        }
        case 'k': {
          if (setM == 'b' || setM == 'B') {
            saveMx = Cal.getIntMulti(saveMx, 1000000) + "";
          }
          else if (setM == 'm' || setM == 'M') {
            saveMx = Cal.getIntMulti(saveMx, 1000) + "";
          }
          else if (setM == '-') {
            saveVol = Cal.getIntMulti(saveVol, 1000) + "";
          }
          break;
        }
        case 'M': {
          if (setM == 'k' || setM == 'K') {
            saveVol = Cal.getIntMulti(saveVol, 1000) + "";
          }
          else if (setM == 'b' || setM == 'B') {
            saveMx = Cal.getIntMulti(saveMx, 1000) + "";
          }
          else if (setM == '-') {
            saveVol = Cal.getIntMulti(saveVol, 1000000) + "";
          }
          break;
        }
        case 'm': {
          if (setM == 'k' || setM == 'K') {
            saveVol = Cal.getIntMulti(saveVol, 1000) + "";
          }
          else if (setM == 'b' || setM == 'B') {
            saveMx = Cal.getIntMulti(saveMx, 1000) + "";
          }
          else if (setM == '-') {
            saveVol = Cal.getIntMulti(saveVol, 1000000) + "";
          }
          break;
        }
        case '-': {
          if (setM == 'k' || setM == 'K') {
            saveMx = Cal.getIntMulti(saveMx, 1000) + "";
          }
          else if (setM == 'm' || setM == 'M') {
            saveMx = Cal.getIntMulti(saveMx, 1000000) + "";
          }
          else if (setM == 'b' || setM == 'B') {
            saveMx = Cal.getIntMulti(saveMx, 1000000000) + "";
          }
          break;
        }
      }
    }
    return Cal.getIntMulti(Cal.getDivision(saveVol, saveMx), endY - startY);
  }
}
