package com.lowdragmc.photon.client.gameobject;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;
import org.joml.Vector3f;

import java.util.UUID;

// Where an object sits in its effect, and the id that its effect's runtime knows it by.
public class Transform {
    @Getter
    private UUID id = UUID.randomUUID();
    @Getter
    @Setter
    @Accessors(fluent = true)
    private Vector3f localPosition = new Vector3f();

    // For effects built in code, which look their objects up by a fixed id.
    public void _setInternalID(UUID id) {
        this.id = id;
    }
}
