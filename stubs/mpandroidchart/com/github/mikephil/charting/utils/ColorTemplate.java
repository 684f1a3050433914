// Stand-in for MPAndroidChart (README).
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    /**
     * Eight-digit hex throws here; MPAndroidChart drops alpha instead.
     */
    public static int rgb(String hex) { return 0xFF000000 | Integer.parseInt(hex.replace("#", ""), 16); }
    public static int getHoloBlue() { return Color.rgb(51, 181, 229); }
}
