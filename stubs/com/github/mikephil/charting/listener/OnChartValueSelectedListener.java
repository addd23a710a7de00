// Stands in for MPAndroidChart (com.github.mikephil.charting), which is not served here:
// told when a value of a chart is selected (tapped or highlighted) or when the selection is cleared.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {

    void onValueSelected(Entry entry, Highlight highlight);

    void onNothingSelected();
}
