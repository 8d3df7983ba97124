/*
 * Lets only digits and a single decimal point into a field.
 */
package app.util;

import android.text.InputFilter;
import android.text.Spanned;

public class DecimalInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {

        // Returning "" drops the whole inserted range; returning null keeps it as typed. For
        // example, "12.5" typed into an empty field passes, but "." typed into "3.1" is dropped.
        boolean dotSeen = false;
        for (int i=start; i<end; i++) {
            if (source.charAt(i)=='.') {
                // accept one point only
                if (dotSeen)
                    return "";
                dotSeen = true;
                int dotpos = dest.length();
                // All of dest is scanned, including any range being replaced, so replacing the
                // existing point with a new one is still refused.
                for (int j=0; j<dotpos; j++) {
                    if (dest.charAt(j)=='.')
                        return "";
                }
            }
            else if (!Character.isDigit(source.charAt(i))) {
                return "";
            }
        }
        return null;
    }

}
