package com.lowdragmc.photon.client.gameobject;

import lombok.Setter;
import org.joml.Vector3f;

/**
 * What an effect is made of: each object has a transform, and ticks and draws itself where its effect plays.
 */
public abstract class GameObject {
    @Setter
    protected String name;
    private final Transform transform = new Transform();

    public Transform transform() {
        return transform;
    }

    /**
     * Advances the object by {@code rate} ticks; {@code origin} is where its effect plays.
     */
    public abstract void tick(Vector3f origin, float rate);

    public abstract void render(float partialTick);

    /**
     * Stops it without force: it makes nothing new, and what it made lives out its life.
     */
    public abstract void stop();

    /**
     * Removes all it made at once.
     */
    public abstract void clear();

    /**
     * True when it has nothing left to tick or draw.
     */
    public abstract boolean isFinished();
}
