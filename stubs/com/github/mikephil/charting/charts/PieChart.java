// Stands in for MPAndroidChart (com.github.mikephil.charting), which is not served here:
// a pie chart View that draws its entries as slices in their colours around a hole, and tells its
// listener which slice is highlighted or tapped.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public class PieChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private PieData data;
    private OnChartValueSelectedListener listener;
    private boolean drawHole = true;
    /** Hole radius in percent of the chart radius. */
    private float holeRadius = 50f;
    private int holeColor = Color.WHITE;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clear() {
        data = null;
        invalidate();
    }

    /** The stand-in draws no value texts. */
    public void setUsePercentValues(boolean enabled) {
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    /** The stand-in does not turn. */
    public void setRotationEnabled(boolean enabled) {
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /** The stand-in draws no description. */
    public void setDescription(Description description) {
    }

    /** Tells the listener (when callListener) of the entry at highlight's x index, or of no selection. */
    public void highlightValue(Highlight highlight, boolean callListener) {
        if (!callListener || listener == null) {
            return;
        }
        List<PieEntry> entries = data == null ? null : data.getDataSet().getEntries();
        int index = highlight == null ? -1 : (int) highlight.getX();
        if (entries != null && index >= 0 && index < entries.size()) {
            listener.onValueSelected(entries.get(index), highlight);
        } else {
            listener.onNothingSelected();
        }
    }

    private float total() {
        float total = 0;
        for (PieEntry entry : data.getDataSet().getEntries()) {
            total += entry.getY();
        }
        return total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || total() <= 0) {
            return;
        }
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        List<PieEntry> entries = data.getDataSet().getEntries();
        List<Integer> colors = data.getDataSet().getColors();
        float total = total();
        // Slices start at the top and go clockwise
        float start = -90f;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = 360f * entries.get(i).getY() / total;
            paint.setColor(colors.isEmpty() ? Color.GRAY : colors.get(i % colors.size()));
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
        if (drawHole) {
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        }
    }

    /** A tap on a slice highlights it; a tap in the hole or outside the pie clears the selection. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        Highlight highlight = null;
        if (data != null && total() > 0) {
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            float dx = event.getX() - getWidth() / 2f;
            float dy = event.getY() - getHeight() / 2f;
            double distance = Math.sqrt(dx * dx + dy * dy);
            if (distance <= radius && (!drawHole || distance >= radius * holeRadius / 100f)) {
                // Angle clockwise from the top, as the slices are drawn
                double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 90 + 360) % 360;
                List<PieEntry> entries = data.getDataSet().getEntries();
                float total = total();
                float end = 0;
                for (int i = 0; i < entries.size() && highlight == null; i++) {
                    end += 360f * entries.get(i).getY() / total;
                    if (angle < end || i == entries.size() - 1) {
                        highlight = new Highlight(i, 0, 0);
                    }
                }
            }
        }
        highlightValue(highlight, true);
        return true;
    }
}
