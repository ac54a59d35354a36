// Stand-in for MPAndroidChart's Description, the chart's description label; the stand-in's chart draws none.
package com.github.mikephil.charting.components;

public class Description {
}
