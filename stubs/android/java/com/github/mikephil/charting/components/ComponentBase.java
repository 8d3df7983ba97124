/*
 * Stand-in for the MPAndroidChart library (not served by the registries this build uses): only
 * the members the quote screens call, drawing the given entries simply.
 */
package com.github.mikephil.charting.components;

/** What every chart part has: shown or not, offsets, text size and colour. */
public abstract class ComponentBase {
    protected boolean enabled = true;
    protected float xOffset = 5f;
    protected float yOffset = 5f;
    protected float textSize = 10f;
    protected int textColor = 0xFF000000;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setXOffset(float x) {
        xOffset = x;
    }

    public void setYOffset(float y) {
        yOffset = y;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }
}
