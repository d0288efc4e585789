// Stand-in for MPAndroidChart's LineData (see stubs/charting/README.md).
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData extends ChartData<LineDataSet> {
    public LineData(List<LineDataSet> dataSets) { super(dataSets); }
}
