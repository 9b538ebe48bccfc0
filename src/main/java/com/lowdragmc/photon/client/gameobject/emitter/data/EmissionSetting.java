/*
 * Computes how many particles an emitter owes for one step. The count is the rate curve, read at
 * the loop fraction, times the step length, plus the count of each burst cycle whose time falls
 * inside the step.
 */
package com.lowdragmc.photon.client.gameobject.emitter.data;

import com.lowdragmc.photon.client.gameobject.emitter.data.number.NumberFunction;
import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

public class EmissionSetting {
    @Setter
    private NumberFunction emissionRate = NumberFunction.constant(1);
    @Getter
    private final List<Burst> bursts = new ArrayList<>();

    public static class Burst {
        // It fires cycles times, a tick apart.
        public float time;
        public int cycles = 1;
        @Setter
        private NumberFunction count = NumberFunction.constant(30);
    }

    public float emitted(float time, float ticks, float duration) {
        var out = emissionRate.get(time / duration) * ticks;
        for (var burst : bursts) {
            for (int i = 0; i < burst.cycles; i++) {
                var at = burst.time + i;
                // Example: at time 9.5 with 1 tick, a burst at 10 with 2 cycles fires only its
                // cycle at 10, and the cycle at 11 falls in the next step; the count is read at
                // the step's start fraction.
                if (at >= time && at < time + ticks) out += burst.count.get(time / duration);
            }
        }
        return out;
    }
}
