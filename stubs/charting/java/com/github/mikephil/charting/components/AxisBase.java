// Stand-in for MPAndroidChart's AxisBase (see stubs/charting/README.md).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private ValueFormatter valueFormatter;
    private float axisMaximum = Float.NaN;

    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
    public boolean isDrawGridLinesEnabled() { return drawGridLines; }
    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }
    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }
    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }
    public ValueFormatter getValueFormatter() { return valueFormatter; }

    /** NaN (the default) means the maximum comes from the data. */
    public void setAxisMaximum(float max) { axisMaximum = max; }
    public float getAxisMaximum() { return axisMaximum; }

    /** The label of a value: the formatter's, or the value itself. */
    public String getFormattedLabel(float value) {
        if (valueFormatter != null) return valueFormatter.getFormattedValue(value);
        return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.valueOf(value);
    }
}
