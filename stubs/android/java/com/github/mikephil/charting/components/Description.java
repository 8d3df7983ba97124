/*
 * Stand-in for the MPAndroidChart library (not served by the registries this build uses): only
 * the members the quote screens call, drawing the given entries simply.
 */
package com.github.mikephil.charting.components;

/** A line of text drawn in a corner of the chart. */
public class Description extends ComponentBase {
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
