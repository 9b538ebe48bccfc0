package com.lowdragmc.photon.client.compat.iris;

import net.irisshaders.iris.Iris;

// Calls into the shader-pack mod, which is optional: nothing here touches its classes unless it is installed.
public class IrisCompat {
    public static boolean isModInstalled() {
        try {
            Class.forName("net.irisshaders.iris.Iris");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static boolean isUsingShaderPack() {
        return isModInstalled() && Iris.isShaderPackInUse();
    }
}
