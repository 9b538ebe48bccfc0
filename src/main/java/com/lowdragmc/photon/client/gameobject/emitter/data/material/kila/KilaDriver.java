package com.lowdragmc.photon.client.gameobject.emitter.data.material.kila;

import lombok.Getter;

import java.util.ArrayList;
import java.util.List;

// A Kila value: its base value plus each bound source times its scale.
public class KilaDriver {
    public float value = 1;
    @Getter
    private final List<Binding> bindings = new ArrayList<>();

    public enum Source {
        LIFE
    }

    public record Binding(Source source, float scale) {
    }

    public void bind(Source source, float scale) {
        bindings.add(new Binding(source, scale));
    }

    // LIFE, the only source, is the particle's T.
    public float get(float t) {
        var out = value;
        for (var binding : bindings) out += binding.scale() * t;
        return out;
    }
}
