// Stands in for MPAndroidChart (com.github.mikephil.charting), which is not served here:
// the formatter that shows chart values as percentages (the stand-in chart draws no value text).
package com.github.mikephil.charting.formatter;

public class PercentFormatter {
}
