// Stands in for MPAndroidChart (com.github.mikephil.charting), which is not served here:
// a highlighted value of a chart; for a pie chart, x is the index of the slice.
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final float x;

    public Highlight(float x, int dataSetIndex, int stackIndex) {
        this.x = x;
    }

    public float getX() {
        return x;
    }
}
