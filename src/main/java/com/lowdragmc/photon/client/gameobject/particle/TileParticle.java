/*
 * A flat quad particle with fixed size and start colour that moves in a straight line at its
 * velocity.
 */
package com.lowdragmc.photon.client.gameobject.particle;

import lombok.Getter;
import org.joml.Vector3f;

@Getter
public class TileParticle extends Particle {
    private final Vector3f position, velocity;
    private final float width, height;
    private final int color;

    public TileParticle(Vector3f position, Vector3f velocity, float width, float height, int color, float lifetime, ParticleLifetime.Mode mode) {
        super(lifetime, mode);
        this.position = position;
        this.velocity = velocity;
        this.width = width;
        this.height = height;
        this.color = color;
    }

    @Override
    public void tick(float rate) {
        super.tick(rate);
        // The step is velocity times rate, so a frozen effect stays still; the position vector the
        // emitter created is changed in place.
        position.fma(rate, velocity);
    }
}
