// Stands in for the shader-pack mod: the selected pack and the packs folder; it draws nothing.
package net.irisshaders.iris;

import lombok.Getter;
import lombok.Setter;
import net.minecraft.client.Minecraft;

import java.nio.file.Files;
import java.nio.file.Path;

public class Iris {
    @Getter
    @Setter
    private static String shaderPackName;

    public static Path getShaderpacksDirectory() {
        return Minecraft.getInstance().gameDirectory.toPath().resolve("shaderpacks");
    }

    // A selected pack is in use once its file is in the folder.
    public static boolean isShaderPackInUse() {
        return shaderPackName != null && Files.isRegularFile(getShaderpacksDirectory().resolve(shaderPackName));
    }
}
