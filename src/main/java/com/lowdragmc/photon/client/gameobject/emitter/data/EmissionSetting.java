package com.lowdragmc.photon.client.gameobject.emitter.data;

import com.lowdragmc.photon.client.gameobject.emitter.data.number.NumberFunction;
import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

// How many particles an emitter makes: a rate a tick, and bursts at set times of each loop.
public class EmissionSetting {
    @Setter
    private NumberFunction emissionRate = NumberFunction.constant(1);
    @Getter
    private final List<Burst> bursts = new ArrayList<>();

    public static class Burst {
        // The tick of the loop that it fires at, and how many times it fires, a tick apart.
        public float time;
        public int cycles = 1;
        @Setter
        private NumberFunction count = NumberFunction.constant(30);
    }

    /**
     * How many particles are due while the loop runs from {@code time} for {@code ticks} ticks of a loop of
     * {@code duration}; the fraction left over is carried by the emitter.
     */
    public float emitted(float time, float ticks, float duration) {
        var out = emissionRate.get(time / duration) * ticks;
        for (var burst : bursts) {
            for (int i = 0; i < burst.cycles; i++) {
                var at = burst.time + i;
                if (at >= time && at < time + ticks) out += burst.count.get(time / duration);
            }
        }
        return out;
    }
}
