package app.format;

import java.text.DecimalFormat;

import viewport.ViewPortHandler;
import data.ChartEntry;

/**
 * Formats values with an adjustable number of decimal digits.
 */
public class AdjustableDecimalFormatter implements ContextFormatter {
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
    public AdjustableDecimalFormatter(int decimalPlaces) {
        // Builds the pattern through setDecimalPlaces, so construction and later changes produce
        // the same format.
        setDecimalPlaces(decimalPlaces);
    }

    /**
     * Replaces the whole DecimalFormat, so later format calls use the new number of digits. 0 or
     * less gives whole numbers.
     */
    public void setDecimalPlaces(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;

        StringBuffer b = new StringBuffer();
        for (int i = 0; i < decimalPlaces; i++) {
            if (i == 0) {
                b.append(".");
            }
            b.append("0");
        }

        // e.g. 2 places gives "###,###,###,##0.00", and 1234.567f formats as "1,234.57".
        format = new DecimalFormat("###,###,###,##0" + b.toString());
    }

    @Override
    public String format(float value, ChartEntry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return format.format(value);
    }
}
