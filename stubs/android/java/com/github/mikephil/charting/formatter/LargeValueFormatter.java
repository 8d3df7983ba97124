/*
 * Stand-in for the MPAndroidChart library (not served by the registries this build uses): the
 * first commit's own copy of this formatter, moved here from app/format.
 */
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

import com.github.mikephil.charting.utils.ViewPortHandler;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;

/**
 * 用 k/m/b/t 后缀缩写数字，例如 423000 -> 423k.
 */

public class LargeValueFormatter implements IValueFormatter, IAxisValueFormatter {
    /**
     * The index is the exponent divided by 3, so these entries cover exponents 0 to 14.
     */
    private static String[] suffixes = new String[] { "", "k", "m", "b", "t" };
    private String suffix = "";
    private DecimalFormat f;

    public LargeValueFormatter() {
        // Engineering notation keeps exponents a multiple of 3, e.g. 423000 gives "423E03", which
        // becomes "423k".
        f = new DecimalFormat("###E00");
    }

    private String formatCompact(double value) {
        String r = f.format(value);
        // Reads the two exponent digits at the end, e.g. "03" gives 3.
        int x = Character.getNumericValue(r.charAt(r.length() - 1));
        int y = Character.getNumericValue(r.charAt(r.length() - 2));
        x = Integer.valueOf("" + y + x);
        r = r.replaceAll("E[0-9][0-9]", suffixes[x/3]);
        // Drops the character before the suffix until at most five remain, and removes a dangling
        // point, e.g. "12.k" becomes "12k".
        while(r.length() > 5 || r.matches("[0-9]+\\.[a-z]")){
            r = r.substring(0, r.length()-2) + r.substring(r.length() - 1);
        }
        return r;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return formatCompact(value) + suffix;
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return formatCompact(value) + suffix;
    }
}
