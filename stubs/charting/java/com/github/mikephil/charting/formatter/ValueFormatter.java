// Stand-in for MPAndroidChart's ValueFormatter (see stubs/charting/README.md): the text of an axis value.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    public abstract String getFormattedValue(float value);
}
