// Stand-in for MPAndroidChart (no registry serves it): a View that holds chart data and draws it in
// onDraw with plain Canvas calls; "no data" text when it has none. Animations are not played: the
// chart is simply redrawn.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.ChartData;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected T data;
    protected final Description description = new Description();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(28f);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() { return data; }

    public Description getDescription() { return description; }

    public void animateY(int durationMillis) { invalidate(); }

    public void animateXY(int durationMillisX, int durationMillisY) { invalidate(); }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) {
            canvas.drawText("No chart data available.", getPaddingLeft() + 8f, getHeight() / 2f, textPaint);
            return;
        }
        // No legend is drawn and the description is ignored. MPAndroidChart draws a legend of the
        // data set labels by default, and the description text while it is enabled.
        drawChart(canvas);
    }

    /** Draws the data, which holds at least one entry. */
    protected abstract void drawChart(Canvas canvas);
}
