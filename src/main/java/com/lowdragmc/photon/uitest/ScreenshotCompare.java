/*
 * Loads the PNG saved under the tag's name in the game directory's screenshots folder, giving null
 * when that file is absent; read errors escape unchecked through SneakyThrows.
 */
package com.lowdragmc.photon.uitest;

import com.lowdragmc.lowdraglib2.uitest.TestContext;
import lombok.SneakyThrows;
import org.jetbrains.annotations.Nullable;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.File;

public class ScreenshotCompare {
    @Nullable
    @SneakyThrows
    public static BufferedImage load(TestContext ctx, String tag) {
        var file = new File(ctx.mc().gameDirectory, "screenshots/" + tag + ".png");
        if (!file.isFile()) return null;
        return ImageIO.read(file);
    }
}
