// Small replacement for MPAndroidChart (not served here): the lines an axis draws.
package com.github.mikephil.charting.components;

public class AxisBase {
    boolean drawAxisLine;
    boolean drawGridLines;
    float gridLineWidth;

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setGridLineWidth(float width) {
        gridLineWidth = width;
    }
}
