/*
 * Stand-in for the MPAndroidChart library (not served by the registries this build uses): only
 * the members the quote screens call, drawing the given entries simply.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/** A chart view: its data, description, legend and the selected value. */
public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {
    protected T data;
    protected Description description = new Description();
    protected final Legend legend = new Legend();
    protected OnChartValueSelectedListener listener;
    protected Highlight highlighted;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /** Selects the given values (only the first counts); null clears the selection. */
    public void highlightValues(Highlight[] highs) {
        highlighted = highs == null || highs.length == 0 ? null : highs[0];
        invalidate();
    }

    public void highlightValue(Highlight high) {
        highlighted = high;
        invalidate();
    }

    public void highlightValue(float x, int dataSetIndex) {
        highlightValue(new Highlight(x, dataSetIndex));
    }

    public Highlight getHighlighted() {
        return highlighted;
    }

    public Object getHighlighter() {
        return highlighted;
    }

    /** The entry at a tapped point with where it sits, or null. */
    protected abstract Object[] entryAt(float x, float y);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP || data == null) {
            return true;
        }
        Object[] hit = entryAt(event.getX(), event.getY());
        if (hit == null) {
            highlightValue(null);
            if (listener != null) {
                listener.onNothingSelected();
            }
        } else {
            highlightValue((Highlight) hit[1]);
            if (listener != null) {
                listener.onValueSelected((Entry) hit[0], (Highlight) hit[1]);
            }
        }
        return true;
    }

    /** Draws the description at the bottom right and the legend at the bottom left. */
    protected void drawDescriptionAndLegend(Canvas canvas, String[] labels, int[] colors) {
        float density = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
        if (description != null && description.isEnabled() && description.getText() != null) {
            paint.setTextSize(description.getTextSize() * density);
            paint.setColor(description.getTextColor());
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - 4 * density, getHeight() - 4 * density, paint);
        }
        if (!legend.isEnabled()) {
            return;
        }
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(legend.getTextSize() * density);
        float form = legend.getFormSize() * density;
        float x = 4 * density;
        float y = getHeight() - paint.getTextSize() * 2 - 4 * density;
        for (int i = 0; i < labels.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(x, y - form, x + form, y, paint);
            x += form + legend.getFormToTextSpace() * density;
            paint.setColor(legend.getTextColor());
            canvas.drawText(labels[i], x, y, paint);
            x += paint.measureText(labels[i]) + legend.getXEntrySpace() * density;
        }
    }
}
