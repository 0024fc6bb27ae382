// Stand-in for MPAndroidChart 2.1.x Highlight (a parameter type only).
package com.github.mikephil.charting.highlight;

public class Highlight {
}
