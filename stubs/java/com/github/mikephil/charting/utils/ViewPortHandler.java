// Stand-in for MPAndroidChart 2.1.x ViewPortHandler (a parameter type only).
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
