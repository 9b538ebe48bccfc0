package com.lowdragmc.photon.client.render;

import com.lowdragmc.photon.PhotonConfig;
import com.lowdragmc.photon.client.gameobject.emitter.data.RendererSetting;
import net.minecraft.client.Minecraft;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Order-independent transparency: with it on in the config and improved transparency on in the game, the frame's
 * translucent draws are gathered and composited at its end from the farthest to the nearest, whatever their order.
 */
public class PhotonOit {
    private record Draw(float depth, Runnable draw) {
    }

    private static final List<Draw> GATHERED = new ArrayList<>();
    private static int drawsLastFrame;

    public static int drawsLastFrame() {
        return drawsLastFrame;
    }

    // Draws now, or in the OIT passes; depth is how far along the view the draw lies.
    public static void draw(RendererSetting.Layer layer, float depth, Runnable draw) {
        var oit = PhotonConfig.INSTANCE.orderIndependentTransparency.get() && Minecraft.getInstance().gameRenderer.useImprovedTransparency();
        if (oit && layer == RendererSetting.Layer.Translucent) GATHERED.add(new Draw(depth, draw));
        else draw.run();
    }

    public static void endFrame() {
        GATHERED.sort(Comparator.comparingDouble(Draw::depth).reversed());
        GATHERED.forEach(d -> d.draw().run());
        drawsLastFrame = GATHERED.size();
        GATHERED.clear();
    }
}
