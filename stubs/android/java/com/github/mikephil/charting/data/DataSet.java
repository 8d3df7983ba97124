/*
 * Stand-in for the MPAndroidChart library (not served by the registries this build uses): only
 * the members the quote screens call, drawing the given entries simply.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** Entries with a label and their colours. */
public class DataSet<T extends Entry> {
    protected final List<T> entries;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();
    private float valueTextSize = 10f;

    public DataSet(List<T> entries, String label) {
        this.entries = entries;
        this.label = label;
        colors.add(0xFF8CEAFF);
    }

    public List<T> getValues() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    public void setColors(List<Integer> colors) {
        this.colors.clear();
        this.colors.addAll(colors);
    }

    /** The colour of entry i (colours repeat when there are fewer). */
    public int getColor(int i) {
        return colors.get(i % colors.size());
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }
}
