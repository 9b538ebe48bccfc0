/*
 * Wraps the library gradient so a colour can be read at a fraction as packed ARGB.
 */
package com.lowdragmc.photon.client.gameobject.emitter.data.number.color;

import com.lowdragmc.lowdraglib2.math.GradientColor;

public record Gradient(GradientColor gradient) {
    public int getColor(float t) {
        return gradient.getColor(t);
    }
}
