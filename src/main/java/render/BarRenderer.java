/*
 * Writes one rectangle per bar, or one per stack segment, into the float array inherited from
 * VertexBuffer, four floats each as left, top, right, bottom. Each drawSeries call fills from the
 * current write index and resets it to 0 at the end, so the array holds only the latest series and
 * must be read before the next draw. Values are scaled vertically by scaleY, while scaleX limits
 * how many entries are drawn.
 */
package render;

import entry.BarEntry;
import dataset.DataSeries;

public class BarRenderer
  extends VertexBuffer<DataSeries> {


    protected int baseline = 0;
    protected int thickness = 1;
    protected boolean stacked = false;
    protected boolean inverted = false;
    /**
     * Full bar width in x units; each bar extends half of it on either side of the entry's x.
     */
    protected float barWidth = 1f;
    
    public BarRenderer(int capacity, int thickness, boolean stacked) {
        super(capacity);
        this.thickness = thickness;
        this.stacked = stacked;
    }

    /**
     * Advances index by four with no check of its own, so capacity must allow four floats per
     * rectangle or ArrayIndexOutOfBoundsException is thrown.
     */
    protected void addRect(float left, float top, float right, float bottom) {
        vertices[index++] = left;
        vertices[index++] = top;
        vertices[index++] = right;
        vertices[index++] = bottom;
    }

    public void drawSeries(DataSeries series) {
        float width = barWidth;
        float halfWidth = width / 2f;
        float left, right, top, bottom;
        float value;
        float posOffset, negOffset;
        float[] stackedVal;
        
        // scaleX acts as the fraction of entries to draw: with 10 entries and scaleX 0.5 the loop
        // covers indices 0 to 4.
        float limit = series.getEntryCount() * scaleX;
        for (int i = 0; i < limit; i++) {
            BarEntry e = series.getEntry(i);
            // Null entries produce no rectangle and leave no gap in the array.
            if (e != null) {
                left = e.getX() - halfWidth;
                right = e.getX() + halfWidth;
                value = e.getValue();
                stackedVal = e.getStackValues();
                // Each segment is drawn only when stacking is on and the entry has stack values;
                // otherwise the entry's total value is drawn as one bar from zero.
                if (stacked && stackedVal != null) { //create rect per stack
                    posOffset = 0f;
                    // Positive segments are laid end to end upward from zero, e.g. {2, 3} gives
                    // 0..2 then 2..5; negative segments are laid upward from -getNegativeSum(),
                    // each advancing by its absolute value.
                    negOffset = -e.getNegativeSum();
                    for (int j = 0; j < stackedVal.length; j++) {
                        float y, yStart;
                        if (stackedVal[j] >= 0f) {
                            y = posOffset;
                            yStart = stackedVal[j] + posOffset;
                            posOffset = yStart;
                        }
                        else {
                            y = negOffset;
                            yStart = Math.abs(stackedVal[j]) + negOffset;
                            negOffset = Math.abs(stackedVal[j]) + negOffset;
                        }

                        // When inverted, top takes the smaller y and bottom the larger; otherwise
                        // the reverse.
                        if (inverted){
                            bottom = (y >= yStart) ? y : yStart;
                            top = (y <= yStart) ? y : yStart;
                        }
                        else{
                            top = (y >= yStart) ? y : yStart;
                            bottom = (y <= yStart) ? y : yStart;
                        }

                        // Only y is scaled; left and right stay in data x units.
                        top *= scaleY;
                        bottom *= scaleY;

                        addRect(left, top, right, bottom);
                        
                    }
                }
                else { //single rect
                    // A single bar spans from 0 to its value: for value -3 without inversion, top
                    // is 0 and bottom is -3.
                    if (inverted) {
                        top = (value <= 0f) ? value : 0f;
                        bottom = (value >= 0f) ? value : 0f;
                    }
                    else {
                        top = (value >= 0f) ? value : 0f;
                        bottom = (value <= 0f) ? value : 0f;
                    }

                    top *= scaleY;
                    bottom *= scaleY;
                    
                    addRect(left, top, right, bottom);
                }
            }
        }
        
        // Returns the write index to 0; the rectangles stay in vertices until the next draw
        // overwrites them.
        reset();
    }

    public void setBarWidth(float barWidth) {
      this.barWidth = barWidth;
    }

    public void setBaseline(int baseline) {
        this.baseline = baseline;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }
}
