/*
 * Stand-in for the MPAndroidChart library (not served by the registries this build uses): only
 * the members the quote screens call, drawing the given entries simply.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;

/** Bars from the bottom up, one series beside the other when grouped. */
public class BarChart extends Chart<BarData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private int gridBackgroundColor = 0xFFF0F0F0;
    private boolean pinchZoom;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean highlightFullBar;
    private boolean fitBars;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarData getBarData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundColor = color;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        highlightFullBar = enabled;
    }

    public void setFitBars(boolean enabled) {
        fitBars = enabled;
    }

    /**
     * Places the series side by side: group i starts at fromX + i * (groupSpace + n * (barWidth +
     * barSpace)), and each series' bar sits in its own slot in it.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        float width = data.getBarWidth();
        int sets = data.getDataSets().size();
        float group = groupSpace + sets * (width + barSpace);
        for (int s = 0; s < sets; s++) {
            BarDataSet set = data.getDataSets().get(s);
            for (int i = 0; i < set.getValues().size(); i++) {
                float start = fromX + i * group + groupSpace / 2;
                set.getValues().get(i).setX(start + s * (width + barSpace) + barSpace / 2 + width / 2);
            }
        }
        invalidate();
    }

    private float maxX() {
        float max = 1;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getValues()) {
                max = Math.max(max, e.getX() + data.getBarWidth());
            }
        }
        return max;
    }

    private float maxY() {
        float max = 0;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getValues()) {
                max = Math.max(max, e.getY());
            }
        }
        return max <= 0 ? 1 : max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float bottom = getHeight() * 0.75f;
        float top = getHeight() * 0.08f;
        float unit = getWidth() / maxX();
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        int[] colors = new int[data.getDataSets().size()];
        String[] labels = new String[colors.length];
        for (int s = 0; s < colors.length; s++) {
            BarDataSet set = data.getDataSets().get(s);
            colors[s] = set.getColor(0);
            labels[s] = set.getLabel();
            for (BarEntry e : set.getValues()) {
                float h = e.getY() / maxY() * (bottom - top);
                float left = (e.getX() - data.getBarWidth() / 2) * unit;
                paint.setColor(set.getColor(0));
                if (highlighted != null && highlighted.getDataSetIndex() == s && Math.abs(highlighted.getX() - e.getX()) < 0.001f) {
                    paint.setAlpha(160);
                }
                canvas.drawRect(left, bottom - h, left + data.getBarWidth() * unit, bottom, paint);
                paint.setAlpha(255);
                paint.setColor(data.getValueTextColor());
                paint.setTextSize(data.getValueTextSize() * density);
                canvas.drawText(data.labelOf(e, s), e.getX() * unit, bottom - h - 2 * density, paint);
            }
        }
        if (xAxis.isEnabled()) {
            paint.setColor(xAxis.getTextColor());
            paint.setTextSize(xAxis.getTextSize() * density);
            for (int i = 0; i < (int) Math.ceil(maxX()); i++) {
                canvas.drawText(xAxis.labelAt(i), (i + 0.5f) * unit, bottom + paint.getTextSize() + 2 * density, paint);
            }
        }
        drawDescriptionAndLegend(canvas, labels, colors);
    }

    @Override
    protected Object[] entryAt(float x, float y) {
        float unit = getWidth() / maxX();
        for (int s = 0; s < data.getDataSets().size(); s++) {
            for (BarEntry e : data.getDataSets().get(s).getValues()) {
                if (Math.abs(x / unit - e.getX()) <= data.getBarWidth() / 2) {
                    return new Object[] {e, new Highlight(e.getX(), s)};
                }
            }
        }
        return null;
    }
}
