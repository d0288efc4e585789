// Stand-in for MPAndroidChart's Description (see stubs/charting/README.md). The callers only switch
// it off, so it has no text of its own.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
