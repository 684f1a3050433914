// Stand-in for MPAndroidChart (README).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {}
