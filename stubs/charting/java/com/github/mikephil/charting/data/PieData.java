// Stand-in for MPAndroidChart's PieData (see stubs/charting/README.md): one data set of slices.
package com.github.mikephil.charting.data;

import java.util.Collections;

public class PieData extends ChartData<PieDataSet> {
    public PieData(PieDataSet dataSet) { super(Collections.singletonList(dataSet)); }

    public PieDataSet getDataSet() { return getDataSets().get(0); }
}
