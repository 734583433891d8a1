// Stand-in for MPAndroidChart (no registry serves it): a chart with an x axis and a left/right value axis.
// It works out the plot area and writes the x labels under it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

import java.util.Locale;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    protected final XAxis xAxis = new XAxis();
    protected final YAxis axisLeft = new YAxis();
    protected final YAxis axisRight = new YAxis();

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    /** The plot area: room is left for the axis labels (below when the x axis is at the bottom). */
    protected RectF plotArea() {
        float label = xAxis.getTextSize() * 3f;
        float left = getPaddingLeft() + (axisLeft.isEnabled() ? label * 2f : 8f);
        float right = getWidth() - getPaddingRight() - (axisRight.isEnabled() ? label * 2f : 8f);
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float top = getPaddingTop() + (bottom ? 8f : label * 2f);
        float bot = getHeight() - getPaddingBottom() - (bottom ? label * 2f : 8f);
        return new RectF(left, top, Math.max(left + 1f, right), Math.max(top + 1f, bot));
    }

    /** Writes the maximum value on the left axis and the label of each x slot under its centre. */
    protected void drawAxes(Canvas canvas, RectF area, int count, float max) {
        // Only the maximum is written on the value axis, and that maximum is the data maximum
        // itself. No grid lines or right-axis labels are drawn, though room is kept for the right
        // axis when it is enabled. MPAndroidChart labels steps on both enabled axes, draws grid
        // lines and adds headroom above the data.
        textPaint.setTextSize(axisLeft.getTextSize() * 3f);
        if (axisLeft.isEnabled()) {
            canvas.drawText(String.format(Locale.US, "%.0f", max), getPaddingLeft(), area.top + textPaint.getTextSize(), textPaint);
            canvas.drawLine(area.left, area.top, area.left, area.bottom, textPaint);
        }
        canvas.drawLine(area.left, area.bottom, area.right, area.bottom, textPaint);
        textPaint.setTextSize(xAxis.getTextSize() * 3f);
        float slot = area.width() / Math.max(1, count);
        float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? area.bottom + textPaint.getTextSize() : area.top - 4f;
        for (int i = 0; i < count; i++) {
            float x = area.left + slot * i + slot / 2f;
            canvas.save();
            canvas.rotate(xAxis.getLabelRotationAngle(), x, y);
            canvas.drawText(xAxis.labelFor(i), x - slot / 2f, y, textPaint);
            canvas.restore();
        }
    }
}
