/*
 * A plain textured material with a white tint, so the particle colours pass through unchanged.
 */
package com.lowdragmc.photon.client.gameobject.emitter.data.material;

import net.minecraft.resources.ResourceLocation;
import org.joml.Vector4f;

public record TextureMaterial(ResourceLocation texture) implements IMaterial {
    @Override
    public Vector4f tint(float t) {
        return new Vector4f(1);
    }
}
