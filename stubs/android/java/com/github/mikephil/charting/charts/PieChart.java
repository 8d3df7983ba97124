/*
 * Stand-in for the MPAndroidChart library (not served by the registries this build uses): only
 * the members the quote screens call, drawing the given entries simply.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/** A pie: one slice per entry, sized by its value, with a hole and a text in the centre. */
public class PieChart extends Chart<PieData> {
    private boolean usePercentValues;
    private boolean drawHole = true;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private int transparentCircleColor = 0xFFFFFFFF;
    private int holeColor = 0xFFFFFFFF;
    private boolean drawSlicesUnderHole;
    private boolean drawEntryLabels = true;
    private boolean rotationEnabled = true;
    private CharSequence centerText = "";
    private float centerTextSize = 12f;
    private int centerTextColor = 0xFF000000;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    /** The hole's radius in percent of the pie's. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setHoleColor(int color) {
        holeColor = color;
        invalidate();
    }

    public int getHoleColor() {
        return holeColor;
    }

    public void setDrawSlicesUnderHole(boolean enabled) {
        drawSlicesUnderHole = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    private float total() {
        float sum = 0;
        for (PieEntry e : data.getDataSet().getValues()) {
            sum += e.getValue();
        }
        return sum;
    }

    private RectF circle() {
        float r = Math.min(getWidth(), getHeight()) * 0.4f;
        return new RectF(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        if (data == null || total() <= 0) {
            return;
        }
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getValues();
        RectF box = circle();
        float total = total();
        float angle = 270f;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getValue() / total * 360f;
            RectF r = box;
            if (highlighted != null && (int) highlighted.getX() == i) {
                double mid = Math.toRadians(angle + sweep / 2);
                float shift = set.getSelectionShift();
                r = new RectF(box);
                r.offset((float) Math.cos(mid) * shift, (float) Math.sin(mid) * shift);
            }
            paint.setColor(set.getColor(i));
            canvas.drawArc(r, angle + set.getSliceSpace() / 2, Math.max(0, sweep - set.getSliceSpace()), true, paint);
            float shown = usePercentValues ? entries.get(i).getValue() / total * 100f : entries.get(i).getValue();
            String label = data.labelOf(entries.get(i), shown);
            if (label != null && !label.isEmpty()) {
                double mid = Math.toRadians(angle + sweep / 2);
                float rr = box.width() * 0.38f;
                paint.setColor(data.getValueTextColor());
                paint.setTextSize(data.getValueTextSize() * density);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(label, box.centerX() + (float) Math.cos(mid) * rr, box.centerY() + (float) Math.sin(mid) * rr, paint);
            }
            angle += sweep;
        }
        if (drawHole) {
            float radius = box.width() / 2f;
            paint.setColor(transparentCircleColor);
            paint.setAlpha(100);
            canvas.drawCircle(box.centerX(), box.centerY(), radius * transparentCircleRadius / 100f, paint);
            paint.setAlpha(255);
            paint.setColor(holeColor);
            canvas.drawCircle(box.centerX(), box.centerY(), radius * holeRadius / 100f, paint);
        }
        paint.setColor(centerTextColor);
        paint.setTextSize(centerTextSize * density);
        paint.setTextAlign(Paint.Align.CENTER);
        String[] lines = centerText.toString().split("\\n");
        float y = box.centerY() - (lines.length - 1) * paint.getTextSize() / 2;
        for (String line : lines) {
            canvas.drawText(line, box.centerX(), y, paint);
            y += paint.getTextSize();
        }
        String[] labels = new String[entries.size()];
        int[] colors = new int[entries.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = entries.get(i).getLabel();
            colors[i] = set.getColor(i);
        }
        drawDescriptionAndLegend(canvas, labels, colors);
    }

    @Override
    protected Object[] entryAt(float x, float y) {
        RectF box = circle();
        float dx = x - box.centerX();
        float dy = y - box.centerY();
        if (Math.hypot(dx, dy) > box.width() / 2 || total() <= 0) {
            return null;
        }
        float angle = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360f + 90f) % 360f);
        List<PieEntry> entries = data.getDataSet().getValues();
        float start = 0;
        for (int i = 0; i < entries.size(); i++) {
            start += entries.get(i).getValue() / total() * 360f;
            if (angle < start) {
                return new Object[] {entries.get(i), new Highlight(i, 0)};
            }
        }
        return null;
    }
}
