// Stand-in for MPAndroidChart (no registry serves it): draws the entries as a line scaled to the
// largest value, a filled area under it, a circle on each point and the x labels underneath.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;
import java.util.Locale;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        LineDataSet set = data.getDataSet();
        List<Entry> entries = set.getEntries();
        RectF area = plotArea();
        float max = Math.max(set.getYMax(), 0.0001f);
        int count = entries.size();
        drawAxes(canvas, area, count, max);
        float slot = area.width() / count;
        // Straight segments are always drawn, whatever the set's mode, and the area under the line
        // is always filled. MPAndroidChart draws curves for CUBIC_BEZIER and fills only after
        // setDrawFilled(true).
        Path line = new Path();
        Path fill = new Path();
        float firstX = 0f, lastX = 0f;
        for (int i = 0; i < count; i++) {
            Entry e = entries.get(i);
            float x = area.left + slot * e.getX() + slot / 2f;
            float y = area.bottom - area.height() * Math.max(0f, e.getY()) / max;
            if (i == 0) { line.moveTo(x, y); fill.moveTo(x, area.bottom); fill.lineTo(x, y); firstX = x; }
            else { line.lineTo(x, y); fill.lineTo(x, y); }
            lastX = x;
        }
        fill.lineTo(lastX, area.bottom);
        fill.lineTo(firstX, area.bottom);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(set.getFillColor());
        paint.setAlpha(set.getFillAlpha());
        canvas.drawPath(fill, paint);
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(set.getLineWidth() * 2f);
        paint.setColor(set.getColor(0));
        canvas.drawPath(line, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(set.getCircleColor());
        textPaint.setTextSize(set.getValueTextSize() * 3f);
        for (Entry e : entries) {
            float x = area.left + slot * e.getX() + slot / 2f;
            float y = area.bottom - area.height() * Math.max(0f, e.getY()) / max;
            canvas.drawCircle(x, y, set.getCircleRadius() * 2f, paint);
            canvas.drawText(String.format(Locale.US, "%.2f", e.getY()), x, y - 8f, textPaint);
        }
    }
}
