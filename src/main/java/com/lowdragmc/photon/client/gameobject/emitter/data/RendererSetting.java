package com.lowdragmc.photon.client.gameobject.emitter.data;

import lombok.Getter;
import lombok.Setter;

// How an object is drawn.
@Getter
@Setter
public class RendererSetting {
    private Layer layer = Layer.Opaque;

    // Translucent draws go through the OIT passes when order-independent transparency is on.
    public enum Layer {
        Opaque, Translucent
    }
}
