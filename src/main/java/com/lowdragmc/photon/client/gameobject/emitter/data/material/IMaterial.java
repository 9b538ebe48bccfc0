/*
 * A material supplies the texture to bind and an RGBA multiplier, read at a particle's life
 * fraction.
 */
package com.lowdragmc.photon.client.gameobject.emitter.data.material;

import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;
import org.joml.Vector4f;

public interface IMaterial {
    // Null draws nothing.
    @Nullable
    ResourceLocation texture();

    Vector4f tint(float t);
}
