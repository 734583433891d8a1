// Stand-in for MPAndroidChart (no registry serves it): common axis settings read when the chart draws.
package com.github.mikephil.charting.components;

public class AxisBase {
    protected boolean enabled = true;
    protected float textSize = 10f;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public boolean isEnabled() { return enabled; }

    /**
     * The size is kept as given and the charts multiply it by 3; MPAndroidChart clamps it to 6–24
     * and converts dp to pixels.
     */
    public void setTextSize(float size) { this.textSize = size; }

    public float getTextSize() { return textSize; }
}
