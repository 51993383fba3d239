// Small replacement for MPAndroidChart (not served here): a chart view that keeps the data given to it and
// draws nothing itself.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Chart<T> extends View {
    T data;
    int animationMillis;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public void highlightValues(Object[] highlights) {
    }
}
