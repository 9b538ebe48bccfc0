/*
 * Default texture for the material's slot: a white image in this mod's namespace.
 */
package com.lowdragmc.photon.client.gameobject.emitter.data.material.kila;

import com.lowdragmc.photon.Photon;
import net.minecraft.resources.ResourceLocation;

public class KilaTextures {
    public static final ResourceLocation WHITE = Photon.id("textures/particle/white.png");
}
