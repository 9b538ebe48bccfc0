package com.lowdragmc.photon.client.gameobject.emitter.data.material;

import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;
import org.joml.Vector4f;

// What a particle is drawn with: a texture, which the renderer multiplies in, and a tint for the particle's T.
public interface IMaterial {
    // The texture that the draw binds, or null when the material has nothing to draw.
    @Nullable
    ResourceLocation texture();

    // The RGBA that the particle's colour is multiplied by at T.
    Vector4f tint(float t);
}
