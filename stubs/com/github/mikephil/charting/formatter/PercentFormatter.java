// Stand-in for MPAndroidChart (no registry serves it): formats a pie slice value as a percentage.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.PieChart;

import java.util.Locale;

public class PercentFormatter {
    private final PieChart chart;

    public PercentFormatter(PieChart chart) {
        this.chart = chart;
    }

    /** value is already a percentage when the chart uses percent values, else a raw amount. */
    public String getFormattedValue(float value) {
        // Raw amounts get two decimals here; MPAndroidChart writes one, with thousands grouping.
        return chart != null && chart.isUsePercentValuesEnabled()
                ? String.format(Locale.US, "%.1f %%", value)
                : String.format(Locale.US, "%.2f", value);
    }
}
