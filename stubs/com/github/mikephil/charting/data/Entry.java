// Stands in for MPAndroidChart (com.github.mikephil.charting), which is not served here:
// one value of a chart with the object attached to it.
package com.github.mikephil.charting.data;

public class Entry {
    private final float y;
    private final Object data;

    public Entry(float y, Object data) {
        this.y = y;
        this.data = data;
    }

    public float getY() {
        return y;
    }

    public Object getData() {
        return data;
    }
}
