package com.lowdragmc.photon.client.gameobject.emitter.data.number.color;

import com.lowdragmc.lowdraglib2.math.GradientColor;

// A colour read at t from a gradient.
public record Gradient(GradientColor gradient) {
    public int getColor(float t) {
        return gradient.getColor(t);
    }
}
