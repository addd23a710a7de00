// Stands in for MPAndroidChart (com.github.mikephil.charting), which is not served here:
// the data a pie chart shows (one data set).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.PercentFormatter;

public class PieData {
    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    /** The stand-in chart draws no value texts. */
    public void setValueFormatter(PercentFormatter formatter) {
    }

    public void setValueTextSize(float size) {
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }
}
