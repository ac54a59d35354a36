// Stand-in for MPAndroidChart's PieDataSet: the slices' entries and colours.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class PieDataSet {
    private final List<PieEntry> entries;
    private int[] colors = {Color.rgb(140, 234, 255)};

    public PieDataSet(List<PieEntry> entries, String label) {
        // The label is dropped here; MPAndroidChart keeps it for the legend.
        this.entries = entries;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public PieEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    /**
     * The colours repeat when there are more slices than colours.
     */
    public int getColor(int index) {
        return colors[index % colors.length];
    }

    // The stand-in's chart draws the slices without gaps and without value texts.
    public void setSliceSpace(float spaceDp) {
    }

    public void setDrawValues(boolean enabled) {
    }
}
