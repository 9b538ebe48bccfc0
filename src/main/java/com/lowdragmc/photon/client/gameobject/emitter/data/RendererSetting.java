/*
 * Sets which layer an emitter draws in; only translucent draws can be deferred and sorted.
 */
package com.lowdragmc.photon.client.gameobject.emitter.data;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RendererSetting {
    private Layer layer = Layer.Opaque;

    public enum Layer {
        Opaque, Translucent
    }
}
