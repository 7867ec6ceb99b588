// Stand-in for MPAndroidChart (a chart renderer): draws the slices as coloured arcs with the centre text in the middle.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends Chart<PieData> {
    private CharSequence centerText = "";
    private float entryLabelTextSize = 13f;
    private boolean drawHole = true;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCenterText(CharSequence centerText) {
        this.centerText = centerText;
        invalidate();
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setEntryLabelTextSize(float entryLabelTextSize) {
        this.entryLabelTextSize = entryLabelTextSize;
    }

    public void setDrawHoleEnabled(boolean drawHole) {
        this.drawHole = drawHole;
    }

    @Override
    protected void drawData(Canvas canvas) {
        PieDataSet set = data.getDataSet();
        float total = 0f;
        for (PieEntry e : set.getValues()) {
            total += e.getValue();
        }
        float size = Math.min(getWidth(), getHeight());
        RectF oval = new RectF(0, 0, size, size);
        // Slices begin at three o'clock; MPAndroidChart's default rotation angle of 270 degrees
        // starts them at the top.
        float start = 0f;
        paint.setStyle(Paint.Style.FILL);
        // No entry labels or values are drawn, so the entry label text size is kept but unused.
        for (int i = 0; i < set.getEntryCount() && total > 0f; i++) {
            float sweep = set.getValues().get(i).getValue() / total * 360f;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
        if (drawHole) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(size / 2, size / 2, size / 4, paint);
        }
        paint.setColor(Color.BLACK);
        float y = size / 2;
        for (String line : centerText.toString().split("\n")) {
            canvas.drawText(line, (size - paint.measureText(line)) / 2, y, paint);
            y += paint.getTextSize();
        }
    }
}
