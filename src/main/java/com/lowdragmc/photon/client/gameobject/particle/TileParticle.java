package com.lowdragmc.photon.client.gameobject.particle;

import lombok.Getter;
import org.joml.Vector3f;

// A camera-facing quad particle: where it is, how it moves, its size and its start colour.
public class TileParticle extends Particle {
    private final Vector3f position, lastPosition, velocity;
    @Getter
    private final float width, height;
    @Getter
    private final int color;

    public TileParticle(Vector3f position, Vector3f velocity, float width, float height, int color, float lifetime, ParticleLifetime.Mode mode) {
        super(lifetime, mode);
        this.position = position;
        this.lastPosition = new Vector3f(position);
        this.velocity = velocity;
        this.width = width;
        this.height = height;
        this.color = color;
    }

    @Override
    public void tick(float rate) {
        super.tick(rate);
        lastPosition.set(position);
        position.fma(rate, velocity);
    }

    // Its position between the last two ticks.
    public Vector3f getPosition(float partialTick) {
        return new Vector3f(lastPosition).lerp(position, partialTick);
    }
}
