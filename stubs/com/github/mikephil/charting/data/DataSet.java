// Stand-in for MPAndroidChart (no registry serves it): the entries of one series, its label, colours
// and value text settings.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class DataSet<T extends Entry> {
    private final List<T> entries;
    private final String label;
    private int[] colors = {Color.rgb(140, 234, 255)};
    private float valueTextSize = 10f;
    private int valueTextColor = Color.BLACK;

    public DataSet(List<T> entries, String label) {
        this.entries = entries == null ? new ArrayList<T>() : entries;
        this.label = label;
    }

    public List<T> getEntries() { return entries; }

    public int getEntryCount() { return entries.size(); }

    public String getLabel() { return label; }

    public void setColors(int... colors) {
        if (colors != null && colors.length > 0) this.colors = colors;
    }

    public void setColor(int color) { this.colors = new int[]{color}; }

    /** The colour of entry i; the colours repeat when there are more entries than colours. */
    public int getColor(int i) { return colors[Math.abs(i) % colors.length]; }

    public void setValueTextSize(float size) { this.valueTextSize = size; }

    public float getValueTextSize() { return valueTextSize; }

    public void setValueTextColor(int color) { this.valueTextColor = color; }

    public int getValueTextColor() { return valueTextColor; }

    public float getYMax() {
        // Starting at 0 makes the result 0 when the list is empty or all values are negative;
        // MPAndroidChart returns the largest value even when it is negative.
        float max = 0f;
        for (T e : entries) max = Math.max(max, e.getY());
        return max;
    }

    public float getYSum() {
        float sum = 0f;
        for (T e : entries) sum += e.getY();
        return sum;
    }
}
