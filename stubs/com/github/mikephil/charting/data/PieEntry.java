// Stands in for MPAndroidChart (com.github.mikephil.charting), which is not served here:
// one slice value of a pie chart with the object attached to it.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {

    public PieEntry(float value, Object data) {
        super(value, data);
    }
}
