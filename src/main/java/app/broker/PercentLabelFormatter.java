/*
 * Formats chart values as percent labels with grouping separators, one decimal place and a
 * trailing " %"; the axis and value-label methods blank any value of 3 or less, while formatValue
 * formats every value.
 */
package app.broker;

import app.format.ContextFormatter;
import app.format.ValueFormatter;
import u.AxisBase;
import v.ChartEntry;
import c0.ViewPortHandler;

import java.text.DecimalFormat;

public class PercentLabelFormatter implements ContextFormatter, ValueFormatter {
    protected DecimalFormat decimalFormat;

    public PercentLabelFormatter() {
        // At least one integer digit is kept, so 1234.56 gives "1,234.6" and 0.4 gives "0.4".
        decimalFormat = new DecimalFormat("###,###,##0.0");
    }

    @Override
    public String format(float value, AxisBase axis) {

        // labels of 3 % and below are left empty
        if(value>3) {
            return decimalFormat.format(value) + " %";
        }else {
            return "";
        }
    }

    @Override
    public String format(float value, ChartEntry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        if(value>3) {
            return decimalFormat.format(value) + " %";
        }else {
            return "";
        }
    }

    public String formatValue(float value) {
        return decimalFormat.format(value)+" %";
    }
}
