/*
 * Stand-in for the MPAndroidChart library (not served by the registries this build uses): only
 * the members the quote screens call, drawing the given entries simply.
 */
package com.github.mikephil.charting.data;

/** The one data set of a pie. */
public class PieData extends ChartData<PieDataSet> {
    public PieData(PieDataSet dataSet) {
        super(dataSet);
    }

    public PieDataSet getDataSet() {
        return dataSets.get(0);
    }

    /** The label drawn on a slice: its share of the whole in percent when percentages are on. */
    public String labelOf(PieEntry e, float shown) {
        return label(e, shown, 0);
    }
}
