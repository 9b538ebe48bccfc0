/*
 * Reports whether the shader-pack mod is on the classpath and, only in that case, whether it has a
 * pack in use.
 */
package com.lowdragmc.photon.client.compat.iris;

import net.irisshaders.iris.Iris;

// The shader-pack mod is optional.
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
        // The short circuit means the mod's class is reached only after the lookup has found it.
        return isModInstalled() && Iris.isShaderPackInUse();
    }
}
