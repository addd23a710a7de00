// Stands in for MPAndroidChart (com.github.mikephil.charting), which is not served here:
// the chart's description text, with the members the app calls.
package com.github.mikephil.charting.components;

public class Description {
    /** The stand-in chart draws no description. */
    public void setText(String text) {
    }
}
