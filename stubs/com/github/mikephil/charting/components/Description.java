// Stands in for MPAndroidChart (com.github.mikephil.charting), which is not served here:
// the chart's description text, with the members the app calls.
package com.github.mikephil.charting.components;

public class Description {
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }
}
