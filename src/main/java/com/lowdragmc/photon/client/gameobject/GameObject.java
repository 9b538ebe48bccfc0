package com.lowdragmc.photon.client.gameobject;

import lombok.Setter;
import org.joml.Vector3f;

/**
 * What an effect is made of: each object ticks and draws itself where its effect plays, moved by its transform.
 */
public abstract class GameObject {
    @Setter
    protected String name;
    private final Transform transform = new Transform();

    public Transform transform() {
        return transform;
    }

    // Advances it by rate ticks at the effect's origin.
    public abstract void tick(Vector3f origin, float rate);

    public abstract void render(float partialTick);

    // Stops it without force: it makes nothing new, and what it made lives out its life.
    public abstract void stop();

    public abstract boolean isFinished();
}
