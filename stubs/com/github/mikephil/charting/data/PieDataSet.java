// Stand-in for MPAndroidChart (no registry serves it): the slices of a pie and how their values are written.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    private PercentFormatter valueFormatter;

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    /**
     * Only a PercentFormatter fits here; MPAndroidChart takes any ValueFormatter.
     */
    public void setValueFormatter(PercentFormatter formatter) { this.valueFormatter = formatter; }

    public PercentFormatter getValueFormatter() { return valueFormatter; }
}
