package app.format;

import java.text.DecimalFormat;

import axis.AxisBase;

/**
 * Used for formatting values into decimal number strings with a fixed number of decimal digits. Not thread safe.
 * 
 */
public class DecimalFormatter implements ValueFormatter {

    /**
     * decimalplaces number of decimal digits of the formatted strings
     */
    protected int decimalPlaces = 0;

    /**
     * contains the built-up format String, e.g. "#,##0.000"
     */
    protected DecimalFormat format;

    /**
     * Constructor.
     * 
     * @param decimalPlaces Determines how many decimal digits should be used by the formatter.
     */
    public DecimalFormatter(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
        StringBuffer b = new StringBuffer();
        // The decimal point is added only when decimalPlaces is positive, e.g. 3 gives
        // "###,###,###,##0.000" and 0 gives whole numbers.
        for (int i = 0; i < decimalPlaces; i++) {
            if (i == 0) {
                b.append(".");
            }
            b.append("0");
        }
        format = new DecimalFormat("###,###,###,##0" + b.toString());
    }

    @Override
    public String format(float value, AxisBase axis) {
        // Groups thousands using the default locale's symbols, e.g. 1234.567f with 2 places gives
        // "1,234.57".
        return format.format(value);
    }

    public int getDecimalPlaces() {
        return decimalPlaces;
    }
}
