// Stand-in for MPAndroidChart's Legend.
package com.github.mikephil.charting.components;

public class Legend {

    // The stand-in's chart draws no legend, so there is nothing to hide.
    public void setEnabled(boolean enabled) {
    }
}
