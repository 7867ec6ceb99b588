// Stand-in for MPAndroidChart (a chart renderer): draws each line as straight segments between its points.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineChart extends Chart<LineData> {
    private boolean pinchZoom;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinchZoom(boolean pinchZoom) {
        this.pinchZoom = pinchZoom;
    }

    @Override
    protected void drawData(Canvas canvas) {
        // Draws only plain segments, with no axes, circles, values, fill or dashes, and never
        // applies pinch zoom, unlike MPAndroidChart.
        float yMin = data.getYMin();
        float ySpan = Math.max(data.getYMax() - yMin, 1f);
        float height = getHeight() - 2 * paint.getTextSize();
        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet set = data.getDataSetByIndex(s);
            List<Entry> values = set.getValues();
            float xMin = values.isEmpty() ? 0f : values.get(0).getX();
            float xSpan = values.size() < 2 ? 1f : Math.max(values.get(values.size() - 1).getX() - xMin, 1f);
            paint.setColor(set.getColor(0));
            paint.setStrokeWidth(set.getLineWidth());
            paint.setStyle(Paint.Style.STROKE);
            for (int i = 1; i < values.size(); i++) {
                Entry a = values.get(i - 1);
                Entry b = values.get(i);
                canvas.drawLine((a.getX() - xMin) / xSpan * getWidth(), paint.getTextSize() + height - (a.getY() - yMin) / ySpan * height,
                        (b.getX() - xMin) / xSpan * getWidth(), paint.getTextSize() + height - (b.getY() - yMin) / ySpan * height, paint);
            }
        }
    }
}
