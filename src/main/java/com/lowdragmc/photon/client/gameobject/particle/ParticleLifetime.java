/*
 * Maps a particle's age to its life fraction T according to the mode.
 */
package com.lowdragmc.photon.client.gameobject.particle;

public class ParticleLifetime {
    public enum Mode {
        Loop,
        PingPong,
        Once;

        public float t(float age, float lifetime) {
            if (this == Once) return Math.min(age / lifetime, 1);
            var cycle = (int) (age / lifetime);
            var t = age / lifetime - cycle;
            // Example with lifetime 10: age 13 gives 0.3 for Loop and 0.7 for PingPong, which is
            // in its odd cycle; Once gives 1.
            return this == PingPong && cycle % 2 == 1 ? 1 - t : t;
        }
    }
}
