// Stand-in for MPAndroidChart (a chart renderer): the colour palette handed to data sets.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    /** Five colours that tell slices apart. */
    public static final int[] a = {
            Color.rgb(51, 181, 229), Color.rgb(255, 136, 0), Color.rgb(153, 204, 0),
            Color.rgb(170, 102, 204), Color.rgb(255, 68, 68)
    };
}
