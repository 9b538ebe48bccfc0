/*
 * Holds a game object's identity and local offset; the id starts random and can be replaced, and
 * the runtime keys objects by it.
 */
package com.lowdragmc.photon.client.gameobject;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;
import org.joml.Vector3f;

import java.util.UUID;

public class Transform {
    @Getter
    private UUID id = UUID.randomUUID();
    @Getter
    @Setter
    @Accessors(fluent = true)
    private Vector3f localPosition = new Vector3f();

    public void _setInternalID(UUID id) {
        this.id = id;
    }
}
