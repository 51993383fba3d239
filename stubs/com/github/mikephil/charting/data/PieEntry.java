// Small replacement for MPAndroidChart (not served here): one slice's value.
package com.github.mikephil.charting.data;

public class PieEntry {
    private final float value;

    public PieEntry(float value, Object data) {
        this.value = value;
    }
}
