// Stand-in for MPAndroidChart (no registry serves it): draws one bar per entry, height scaled to the
// largest value, with the value above each bar and the x labels underneath.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;
import java.util.Locale;

public class BarChart extends BarLineChartBase<BarData> {
    private boolean fitBars;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFitBars(boolean fitBars) { this.fitBars = fitBars; }

    @Override
    protected void drawChart(Canvas canvas) {
        BarDataSet set = data.getDataSet();
        List<BarEntry> entries = set.getEntries();
        RectF area = plotArea();
        float max = Math.max(set.getYMax(), 0.0001f);
        int count = entries.size();
        drawAxes(canvas, area, count, max);
        float slot = area.width() / count;
        float width = slot * Math.min(1f, data.getBarWidth());
        textPaint.setTextSize(set.getValueTextSize() * 3f);
        for (int i = 0; i < count; i++) {
            BarEntry e = entries.get(i);
            // With fitBars the bar goes in slot i, its list position, and the entry's x is
            // ignored; without it, slot e.getX() is used. MPAndroidChart's setFitBars only widens
            // the x range by half a bar on each side.
            float centre = area.left + slot * (fitBars ? i : e.getX()) + slot / 2f;
            float top = area.bottom - area.height() * Math.max(0f, e.getY()) / max;
            paint.setColor(set.getColor(i));
            canvas.drawRect(centre - width / 2f, top, centre + width / 2f, area.bottom, paint);
            canvas.drawText(String.format(Locale.US, "%.2f", e.getY()), centre - width / 2f, top - 4f, textPaint);
        }
    }
}
