/*
 * Base type for anything an effect plays. Each object has a transform whose id keys it in the
 * runtime, plus hooks to advance it, draw it, stop it emitting and report completion.
 */
package com.lowdragmc.photon.client.gameobject;

import lombok.Setter;
import org.joml.Vector3f;

public abstract class GameObject {
    @Setter
    protected String name;
    private final Transform transform = new Transform();

    public Transform transform() {
        return transform;
    }

    public abstract void tick(Vector3f origin, float rate);

    public abstract void render(float partialTick);

    public abstract void stop();

    public abstract boolean isFinished();
}
