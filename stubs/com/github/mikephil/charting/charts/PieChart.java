// Small replacement for MPAndroidChart (not served here): a pie chart that keeps its data, center text and
// settings.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;

public class PieChart extends Chart<PieData> {
    float holeRadius;
    boolean drawCenterText;
    CharSequence centerText = "";
    float centerTextSizePixels;
    boolean rotationEnabled;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setCenterTextSizePixels(float size) {
        centerTextSizePixels = size;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    /**
     * Keeps only the longer of the two durations, while MPAndroidChart animates each axis for its
     * own duration.
     */
    public void animateXY(int durationX, int durationY) {
        animationMillis = Math.max(durationX, durationY);
    }
}
