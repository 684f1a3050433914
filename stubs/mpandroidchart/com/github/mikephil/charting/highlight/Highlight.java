// Stand-in for MPAndroidChart (README).
package com.github.mikephil.charting.highlight;

public class Highlight {}
