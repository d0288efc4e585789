// Stand-in for MPAndroidChart's Legend (see stubs/charting/README.md): its placement and, when set,
// its custom entries (otherwise the chart lists its data sets).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendForm { NONE, DEFAULT, SQUARE, CIRCLE }
    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }
    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }
    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    private boolean drawInside = false;
    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private float xEntrySpace = 6f;
    private float yEntrySpace = 0f;
    private LegendEntry[] custom;

    public void setDrawInside(boolean value) { drawInside = value; }
    public boolean isDrawInsideEnabled() { return drawInside; }
    public void setVerticalAlignment(LegendVerticalAlignment value) { verticalAlignment = value; }
    public LegendVerticalAlignment getVerticalAlignment() { return verticalAlignment; }
    public void setHorizontalAlignment(LegendHorizontalAlignment value) { horizontalAlignment = value; }
    public LegendHorizontalAlignment getHorizontalAlignment() { return horizontalAlignment; }
    public void setOrientation(LegendOrientation value) { orientation = value; }
    public LegendOrientation getOrientation() { return orientation; }
    public void setXEntrySpace(float dp) { xEntrySpace = dp; }
    public float getXEntrySpace() { return xEntrySpace; }
    public void setYEntrySpace(float dp) { yEntrySpace = dp; }
    public float getYEntrySpace() { return yEntrySpace; }

    /**
     * Only stores the array, so passing null reads back as having no custom entries;
     * MPAndroidChart's setCustom also turns on a custom flag that stays on until resetCustom is
     * called.
     */
    public void setCustom(LegendEntry[] entries) { custom = entries; }
    /** The custom entries, or null when none were set. */
    public LegendEntry[] getCustom() { return custom; }
}
