// Stand-in for MPAndroidChart (no registry serves it): a line series with its circle, width and fill settings.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    public enum Mode { LINEAR, CUBIC_BEZIER }

    private int circleColor = Color.BLACK;
    private float lineWidth = 1f;
    private float circleRadius = 4f;
    private Mode mode = Mode.LINEAR;
    private int fillAlpha = 85;
    private int fillColor = Color.LTGRAY;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setCircleColor(int color) { this.circleColor = color; }

    public int getCircleColor() { return circleColor; }

    public void setLineWidth(float width) { this.lineWidth = width; }

    public float getLineWidth() { return lineWidth; }

    public void setCircleRadius(float radius) { this.circleRadius = radius; }

    public float getCircleRadius() { return circleRadius; }

    /**
     * LineChart here never reads the mode; MPAndroidChart draws smoothed curves for CUBIC_BEZIER.
     */
    public void setMode(Mode mode) { this.mode = mode; }

    public Mode getMode() { return mode; }

    public void setFillAlpha(int alpha) { this.fillAlpha = alpha; }

    public int getFillAlpha() { return fillAlpha; }

    public void setFillColor(int color) { this.fillColor = color; }

    public int getFillColor() { return fillColor; }
}
