/*
 * A float curve read at a fraction. The helpers build a flat curve and a single-stop colour
 * gradient from a packed ARGB int.
 */
package com.lowdragmc.photon.client.gameobject.emitter.data.number;

import com.lowdragmc.lowdraglib2.math.GradientColor;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.color.Gradient;

public interface NumberFunction {
    float get(float t);

    static NumberFunction constant(float value) {
        return t -> value;
    }

    static Gradient color(int argb) {
        return new Gradient(new GradientColor(new int[]{argb}));
    }
}
