// Stand-in for MPAndroidChart (a chart renderer): the one data set of a pie chart.
package com.github.mikephil.charting.data;

import java.util.Collections;
import java.util.List;

public class PieData extends ChartData<PieDataSet> {
    public PieData(PieDataSet dataSet) {
        super(Collections.singletonList(dataSet));
    }

    public PieDataSet getDataSet() {
        return getDataSetByIndex(0);
    }

    @Override
    protected List<? extends Entry> entriesOf(PieDataSet dataSet) {
        return dataSet.getValues();
    }
}
