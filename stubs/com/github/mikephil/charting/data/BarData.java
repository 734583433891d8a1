// Stand-in for MPAndroidChart (no registry serves it): bar data with the bar width (fraction of one slot).
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {
    private float barWidth = 0.85f;

    public BarData(BarDataSet dataSet) {
        super(dataSet);
    }

    public void setBarWidth(float width) { this.barWidth = width; }

    public float getBarWidth() { return barWidth; }
}
