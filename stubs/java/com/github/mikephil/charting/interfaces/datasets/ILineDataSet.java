// Stand-in for MPAndroidChart (a chart renderer): a data set a line chart can draw.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface ILineDataSet {
    List<Entry> getValues();

    int getColor(int index);

    float getLineWidth();
}
