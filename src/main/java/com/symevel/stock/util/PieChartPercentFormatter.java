/*
 * Formats pie chart numbers for MPAndroidChart as percentages with one decimal place; the chart
 * value and axis label methods return an empty string for values of 3 or less, hiding labels on
 * small slices.
 */
package com.symevel.stock.util;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class PieChartPercentFormatter implements IValueFormatter,IAxisValueFormatter
{

    protected DecimalFormat mFormat;

    public PieChartPercentFormatter() {
        // For example 1234.56 formats as "1,234.6" and 0.04 as "0.0".
        mFormat = new DecimalFormat("###,###,##0.0");
    }

    /**
     * Constructor that uses the given format for the values.
     *
     * @param format
     */ public PieChartPercentFormatter(DecimalFormat format) {
        this.mFormat = format;
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                    ViewPortHandler viewPortHandler) {
        // With this threshold 3.0 gives an empty label and 3.5 gives "3.5 %".
        if(value>3) {
            return  mFormat.format(value) + " %";
        } else {
            return "";
        }
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        if(value>3) {
            return  mFormat.format(value) + " %";
        } else {
            return "";
        }
    }

    /**
     * Unlike the chart overrides, this applies no threshold, so 1 gives "1.0 %".
     */
    public String getFormattedValue(float value) {
        return  mFormat.format(value) + " %";
    }

    /**
     * Returns 1 even when the constructor was given a format with other precision.
     */
    public int getDecimalDigits() {
        return 1;
    }
}
