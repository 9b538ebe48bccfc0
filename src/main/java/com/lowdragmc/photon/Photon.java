/*
 * Hooks the effect runtime into the game client, so every playing effect is ticked and drawn, and
 * builds resource ids in this mod's namespace.
 */
package com.lowdragmc.photon;

import com.lowdragmc.photon.client.fx.FXRuntime;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

public class Photon {
    public static final String MOD_ID = "photon";

    public Photon() {
        var mc = Minecraft.getInstance();
        mc.tickListeners.add(FXRuntime::tickAll);
        mc.renderListeners.add(FXRuntime::renderAll);
    }

    public static ResourceLocation id(String path) {
        return new ResourceLocation(MOD_ID, path);
    }
}
