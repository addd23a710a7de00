// Stands in for MPAndroidChart (com.github.mikephil.charting), which is not served here:
// the chart's legend, with the members the app calls (the stand-in chart draws no legend).
package com.github.mikephil.charting.components;

public class Legend {
    public void setEnabled(boolean enabled) {
    }
}
