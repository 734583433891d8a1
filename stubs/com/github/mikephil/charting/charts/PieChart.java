// Stand-in for MPAndroidChart (no registry serves it): draws one slice per entry in proportion to its
// value, writes each slice's value (as a percentage when asked) and label, and the centre text.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;
import java.util.Locale;

public class PieChart extends Chart<PieData> {
    private boolean usePercentValues;
    private boolean drawEntryLabels = true;
    private float entryLabelTextSize = 10f;
    private int entryLabelColor = Color.WHITE;
    private String centerText = "";
    private float centerTextSize = 12f;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) { this.usePercentValues = enabled; }

    public boolean isUsePercentValuesEnabled() { return usePercentValues; }

    public void setDrawEntryLabels(boolean enabled) { this.drawEntryLabels = enabled; }

    public void setEntryLabelTextSize(float size) { this.entryLabelTextSize = size; }

    public void setEntryLabelColor(int color) { this.entryLabelColor = color; }

    public void setCenterText(String text) { this.centerText = text == null ? "" : text; }

    public String getCenterText() { return centerText; }

    public void setCenterTextSize(float size) { this.centerTextSize = size; }

    @Override
    protected void drawChart(Canvas canvas) {
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float sum = set.getYSum();
        if (sum <= 0f) return;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.max(1f, size / 2f - 4f);
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        float start = -90f;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry e = entries.get(i);
            float sweep = 360f * e.getValue() / sum;
            paint.setColor(set.getColor(i));
            // Slices are drawn solid to the centre with no hole, and the centre text is written
            // over them. MPAndroidChart draws a white hole of half the radius by default and puts
            // the centre text inside it.
            canvas.drawArc(oval, start, sweep, true, paint);
            double mid = Math.toRadians(start + sweep / 2f);
            float tx = cx + (float) Math.cos(mid) * r * 0.6f, ty = cy + (float) Math.sin(mid) * r * 0.6f;
            float value = usePercentValues ? 100f * e.getValue() / sum : e.getValue();
            textPaint.setColor(set.getValueTextColor());
            textPaint.setTextSize(set.getValueTextSize() * 3f);
            canvas.drawText(set.getValueFormatter() != null ? set.getValueFormatter().getFormattedValue(value)
                    : String.format(Locale.US, "%.2f", value), tx, ty, textPaint);
            if (drawEntryLabels && e.getLabel() != null) {
                textPaint.setColor(entryLabelColor);
                textPaint.setTextSize(entryLabelTextSize * 3f);
                canvas.drawText(e.getLabel(), tx, ty + textPaint.getTextSize(), textPaint);
            }
            start += sweep;
        }
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(centerTextSize * 3f);
        canvas.drawText(centerText, cx - textPaint.measureText(centerText) / 2f, cy, textPaint);
    }
}
