/*
 * Draws the same bars as BarRenderer but turned on their side: the geometry is computed the same
 * way and then written with the axes exchanged, so the entry's x position fills the vertical slots
 * and the scaled value fills the horizontal ones.
 */
package render;

import entry.BarEntry;
import dataset.DataSeries;

public class VerticalBarRenderer
  extends BarRenderer {

    public VerticalBarRenderer(int capacity, int thickness, boolean stacked) {
      super(capacity, thickness, stacked);
    }

    /**
     * Repeats BarRenderer.drawSeries step for step and differs only in the addRect argument order,
     * so any change to the bar or stack logic has to be made in both.
     */
    @Override
    public void drawSeries(DataSeries series) {
        float width = barWidth;
        float halfWidth = width / 2f;
        float left, right, top, bottom;
        float value;
        float posOffset, negOffset;
        float[] stackedVal;
        
        // The same scaleX entry limit as in BarRenderer applies here.
        float limit = series.getEntryCount() * scaleX;
        for (int i = 0; i < limit; i++) {
            BarEntry e = series.getEntry(i);
            if (e != null) {
                left = e.getX() - halfWidth;
                right = e.getX() + halfWidth;
                value = e.getValue();
                stackedVal = e.getStackValues();
                if (stacked && stackedVal != null) { //create rect per stack
                    posOffset = 0f;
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

                        if (inverted){
                            bottom = (y >= yStart) ? y : yStart;
                            top = (y <= yStart) ? y : yStart;
                        }
                        else{
                            top = (y >= yStart) ? y : yStart;
                            bottom = (y <= yStart) ? y : yStart;
                        }

                        top *= scaleY;
                        bottom *= scaleY;

                        // Passed as bottom, right, top, left, the slots become left=bottom,
                        // top=right, right=top, bottom=left; e.g. x 3, width 1, value 2, scales 1
                        // writes 0, 3.5, 2, 2.5.
                        addRect(bottom, right, top, left);
                    }
                }
                else { //single rect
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
                    
                    // The single bar uses the same swapped order, so value -3 without inversion
                    // stores -3 in the first slot and 0 in the third.
                    addRect(bottom, right, top, left);
                }
            }
        }
        
        // Resets the write index as the parent does, so the next series overwrites this one.
        reset();
    }
}
