package com.lowdragmc.photon.client.gameobject.particle;

// How a particle runs through its lifetime.
public class ParticleLifetime {
    public enum Mode {
        // T runs from 0 to 1 and starts over each cycle.
        Loop,
        // T runs up in one cycle and back down in the next.
        PingPong,
        // T runs from 0 to 1 once, and the particle dies at its lifetime.
        Once;

        // T, the fraction of its lifetime that a particle of this age is at.
        public float t(float age, float lifetime) {
            if (this == Once) return Math.min(age / lifetime, 1);
            var cycle = (int) (age / lifetime);
            var t = age / lifetime - cycle;
            return this == PingPong && cycle % 2 == 1 ? 1 - t : t;
        }
    }
}
