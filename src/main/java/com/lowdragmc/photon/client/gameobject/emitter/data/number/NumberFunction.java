package com.lowdragmc.photon.client.gameobject.emitter.data.number;

import com.lowdragmc.lowdraglib2.math.GradientColor;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.color.Gradient;

// A value read at t, the fraction of its owner's cycle (an emitter's loop, a particle's T).
public interface NumberFunction {
    float get(float t);

    static NumberFunction constant(float value) {
        return t -> value;
    }

    // A colour that stays the same: a gradient of one key.
    static Gradient color(int argb) {
        return new Gradient(new GradientColor(new int[]{argb}));
    }
}
