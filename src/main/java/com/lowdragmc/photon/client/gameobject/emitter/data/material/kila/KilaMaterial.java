/*
 * A material whose tint is its HDR colour, scaled by the colour's own intensity and by a driver
 * that grows with the particle's life. The texture comes from the main slot, which starts as a
 * white image.
 */
package com.lowdragmc.photon.client.gameobject.emitter.data.material.kila;

import com.lowdragmc.lowdraglib2.math.HDRColor;
import com.lowdragmc.photon.client.gameobject.emitter.data.material.IMaterial;
import net.minecraft.resources.ResourceLocation;
import org.joml.Vector4f;

// The intensity, like the colour's own, leaves the alpha alone.
public class KilaMaterial implements IMaterial {
    public final Main main = new Main();
    public HDRColor color = new HDRColor(1, 1, 1, 1, 1);
    public final KilaDriver intensity = new KilaDriver();

    public static class Main {
        public final Slot texture = new Slot();
    }

    public static class Slot {
        public ResourceLocation texture = KilaTextures.WHITE;
    }

    @Override
    public ResourceLocation texture() {
        return main.texture.texture;
    }

    @Override
    public Vector4f tint(float t) {
        // Example: colour intensity 2 with driver value 1 and life scale 1 gives, at t 0.5, 2 ×
        // 1.5 = 3 on each of red, green and blue.
        var scale = color.intensity() * intensity.get(t);
        return new Vector4f(color.r() * scale, color.g() * scale, color.b() * scale, color.a());
    }
}
