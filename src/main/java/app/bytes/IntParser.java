/*
 * Parses a decimal integer string and returns zero when parsing throws, including for null.
 */
package app.bytes;

public class IntParser {
  public static final int parseIntOrZero(String variable){
      int i = 0;
      try{
          i = Integer.parseInt(variable);
      }catch(NumberFormatException ne){}
      return i;
  }

}
