package com.lowdragmc.photon.client.gameobject;

import lombok.Getter;
import org.joml.Vector3f;

import java.util.UUID;

/**
 * Where an object sits in its effect, and the id that its effect's runtime knows it by.
 */
public class Transform {
    @Getter
    private UUID id = UUID.randomUUID();
    private Vector3f localPosition = new Vector3f();

    /**
     * Gives the object a fixed id, for effects built in code that look their objects up by it.
     */
    public void _setInternalID(UUID id) {
        this.id = id;
    }

    public Vector3f localPosition() {
        return localPosition;
    }

    public void localPosition(Vector3f position) {
        localPosition = position;
    }
}
