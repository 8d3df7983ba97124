/*
 * Accepts an edit only if every inserted character is a digit; otherwise the whole insert is
 * replaced by nothing.
 */
package app.util;

import android.text.InputFilter;
import android.text.Spanned;

public class DigitInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for(int i=start; i<end; i++) {
            if (!Character.isDigit(source.charAt(i))) {
                return "";
            }
        }
        return null;
    }
}
