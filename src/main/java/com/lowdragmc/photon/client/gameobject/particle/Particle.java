package com.lowdragmc.photon.client.gameobject.particle;

import lombok.Getter;

// A particle's life. A cyclic one lives while its emitter plays.
public abstract class Particle {
    protected final float lifetime;
    protected final ParticleLifetime.Mode mode;
    @Getter
    private float age;
    private float lastAge;
    private float deathAge;
    @Getter
    private boolean removed;

    protected Particle(float lifetime, ParticleLifetime.Mode mode) {
        this.lifetime = lifetime;
        this.mode = mode;
        deathAge = mode == ParticleLifetime.Mode.Once ? lifetime : Float.POSITIVE_INFINITY;
    }

    public float getT(float partialTick) {
        return mode.t(lastAge + (age - lastAge) * partialTick, lifetime);
    }

    public void tick(float rate) {
        lastAge = age;
        age += rate;
        if (age >= deathAge) removed = true;
    }

    // Its emitter stopped: a cyclic particle dies at the end of its cycle.
    public void stop() {
        if (mode != ParticleLifetime.Mode.Once) deathAge = ((int) (age / lifetime) + 1) * lifetime;
    }
}
