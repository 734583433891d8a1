// Stand-in for MPAndroidChart (no registry serves it): the data a chart draws, one series.
package com.github.mikephil.charting.data;

public class ChartData<S extends DataSet<? extends Entry>> {
    private final S dataSet;

    public ChartData(S dataSet) {
        this.dataSet = dataSet;
    }

    public S getDataSet() { return dataSet; }

    public int getEntryCount() { return dataSet == null ? 0 : dataSet.getEntryCount(); }
}
