// Stands in for the ldlib2 library: where its assets are kept.
package com.lowdragmc.lowdraglib2;

import net.minecraft.client.Minecraft;

import java.io.File;

public class LDLib2 {
    public static File getAssetsDir() {
        return new File(Minecraft.getInstance().gameDirectory, "assets");
    }
}
