/*
 * Checked exception declared by parse and parseReader for expression text.
 */
package query;

public class ParseException2 extends Exception {
   public ParseException2(String msg) {
      super(msg);
   }
}
