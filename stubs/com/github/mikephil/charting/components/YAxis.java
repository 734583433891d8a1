// Stand-in for MPAndroidChart (no registry serves it): the value axis (its text size and whether it is drawn).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
