// Stand-in for MPAndroidChart (no registry serves it): the x axis with its label formatter, position,
// granularity and label rotation, as RapportActivity sets them.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM }

    private IndexAxisValueFormatter formatter;
    private XAxisPosition position = XAxisPosition.TOP;
    private float granularity = 1f;
    private float labelRotationAngle = 0f;

    public void setValueFormatter(IndexAxisValueFormatter formatter) { this.formatter = formatter; }

    public IndexAxisValueFormatter getValueFormatter() { return formatter; }

    public void setPosition(XAxisPosition position) { this.position = position; }

    public XAxisPosition getPosition() { return position; }

    /**
     * Stored but never read, so a label is written for every entry; in MPAndroidChart it sets the
     * minimum step between axis labels.
     */
    public void setGranularity(float granularity) { this.granularity = granularity; }

    public void setLabelRotationAngle(float angle) { this.labelRotationAngle = angle; }

    public float getLabelRotationAngle() { return labelRotationAngle; }

    /** The label of the point at x, or "" when no formatter is set. */
    public String labelFor(float x) {
        return formatter == null ? "" : formatter.getFormattedValue(x);
    }
}
