// Small replacement for MPAndroidChart (not served here): a set of bars.
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet {
}
