/*
 * Lets a test change client options and the shader pack while remembering each first prior value.
 * One restore call then resets the options, the hidden HUD and the pack.
 */
package com.lowdragmc.photon.uitest;

import com.lowdragmc.lowdraglib2.uitest.TestContext;
import com.lowdragmc.photon.client.compat.iris.IrisCompat;
import net.irisshaders.iris.Iris;
import net.minecraft.client.OptionInstance;

import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public class LightTestConfig {
    private static final Map<OptionInstance<?>, Object> BEFORE = new LinkedHashMap<>();
    private static boolean packChanged;
    private static String packBefore;

    public static <T> void set(OptionInstance<T> option, T value) {
        // putIfAbsent keeps the value from before the first change, so setting an option twice
        // still restores the original.
        BEFORE.putIfAbsent(option, option.get());
        option.set(value);
    }

    @SuppressWarnings("unchecked")
    public static void restore() {
        // Each stored value was read from the same option, which the unchecked cast relies on.
        BEFORE.forEach((option, value) -> ((OptionInstance<Object>) option).set(value));
        BEFORE.clear();
        HiddenGui.restore();
        if (packChanged) Iris.setShaderPackName(packBefore);
        // Resetting the flag lets a later test record its own starting pack.
        packChanged = false;
    }

    // Only when the shader-pack mod is installed; null selects none.
    public static void selectShaderPack(String name) {
        // Only the pack from before the first change is saved, so repeated selections restore the
        // original.
        if (!packChanged) packBefore = Iris.getShaderPackName();
        packChanged = true;
        Iris.setShaderPackName(name);
    }

    public static boolean hasShaderPack(String name) {
        // The mod is checked first, so its class is reached only when it is installed.
        return IrisCompat.isModInstalled() && Files.isRegularFile(Iris.getShaderpacksDirectory().resolve(name));
    }

    public static void missingShaderPack(TestContext ctx, String name) {
        // This logs instead of failing, so a missing pack skips only those rounds.
        ctx.log("no shader pack " + name + ": the pack rounds are skipped");
    }
}
