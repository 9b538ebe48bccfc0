/*
 * Screenshot helpers for a visual test: read the RGB under a world point's screen projection,
 * classify a colour as clearly green, and format it as hex.
 */
package com.lowdragmc.photon.uitest;

import com.lowdragmc.lowdraglib2.uitest.TestContext;
import net.minecraft.world.phys.Vec3;

import java.awt.image.BufferedImage;

public class FrameSeamsScenario {
    public static int sample(TestContext ctx, BufferedImage image, Vec3 pos) {
        var p = ctx.mc().gameRenderer.project(pos.x(), pos.y(), pos.z());
        int x = p == null ? -1 : (int) p.x, y = p == null ? -1 : (int) p.y;
        // A point with no projection, or one that projects off the image, fails the test instead
        // of reading outside the image.
        ctx.require(pos + " is on the screenshot", x >= 0 && y >= 0 && x < image.getWidth() && y < image.getHeight());
        return image.getRGB(x, y) & 0xFFFFFF;
    }

    public static boolean greenish(int rgb) {
        var green = rgb >> 8 & 0xFF;
        // Green must beat both red and blue by more than 32; for example, 0x40A040 passes and
        // 0x608040 fails.
        return green > (rgb >> 16 & 0xFF) + 32 && green > (rgb & 0xFF) + 32;
    }

    public static String hex(int rgb) {
        return String.format("#%06X", rgb & 0xFFFFFF);
    }
}
