package com.lowdragmc.photon.uitest;

import com.lowdragmc.lowdraglib2.uitest.TestContext;
import org.jetbrains.annotations.Nullable;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

// Reads back the screenshots that a scenario took.
public class ScreenshotCompare {
    // The screenshot taken under this tag, or null when there is none.
    @Nullable
    public static BufferedImage load(TestContext ctx, String tag) {
        var file = new File(ctx.mc().gameDirectory, "screenshots/" + tag + ".png");
        if (!file.isFile()) return null;
        try {
            return ImageIO.read(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
