/*
 * Hides the game HUD for screenshots, keeping only the first prior setting so that repeated hides
 * still restore the original.
 */
package com.lowdragmc.photon.uitest;

import net.minecraft.client.Minecraft;

public class HiddenGui {
    private static Boolean before;

    public static void hide(Minecraft mc) {
        if (before == null) before = mc.options.hideGui;
        mc.options.hideGui = true;
    }

    static void restore() {
        if (before != null) Minecraft.getInstance().options.hideGui = before;
        // The saved value is cleared so the next hide records a fresh one.
        before = null;
    }
}
