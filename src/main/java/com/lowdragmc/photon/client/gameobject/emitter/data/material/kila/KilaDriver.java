package com.lowdragmc.photon.client.gameobject.emitter.data.material.kila;

import lombok.Getter;

public class KilaDriver {
    public float value = 1;
    // The sum of the scales bound to LIFE, the only source, which is the particle's T.
    @Getter
    private float lifeScale;

    public enum Source {
        LIFE
    }

    public void bind(Source source, float scale) {
        lifeScale += scale;
    }

    public float get(float t) {
        return value + lifeScale * t;
    }
}
