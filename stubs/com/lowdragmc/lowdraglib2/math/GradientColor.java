// Stands in for ldlib2's gradient: evenly spaced ARGB keys.
package com.lowdragmc.lowdraglib2.math;

public class GradientColor {
    private final int[] keys;

    public GradientColor(int[] keys) {
        this.keys = keys.clone();
    }

    public int getColor(float t) {
        if (keys.length == 1) return keys[0];
        var x = Math.min(Math.max(t, 0), 1) * (keys.length - 1);
        var i = Math.min((int) x, keys.length - 2);
        var f = x - i;
        var out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int from = keys[i] >>> shift & 0xFF, to = keys[i + 1] >>> shift & 0xFF;
            out |= Math.round(from + (to - from) * f) << shift;
        }
        return out;
    }
}
