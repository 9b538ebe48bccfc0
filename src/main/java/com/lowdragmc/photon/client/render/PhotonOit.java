/*
 * Routes each draw. When the option and the game's improved transparency are both on, translucent
 * draws are held and replayed at frame end in descending depth; every other draw runs at once.
 */
package com.lowdragmc.photon.client.render;

import com.lowdragmc.photon.PhotonConfig;
import com.lowdragmc.photon.client.gameobject.emitter.data.RendererSetting;
import net.minecraft.client.Minecraft;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

// With OIT on, translucent draws are composited at the frame's end, farthest first, whatever their order.
public class PhotonOit {
    private record Draw(float depth, Runnable draw) {
    }

    private static final List<Draw> GATHERED = new ArrayList<>();
    private static int drawsLastFrame;

    public static int drawsLastFrame() {
        return drawsLastFrame;
    }

    public static void draw(RendererSetting.Layer layer, float depth, Runnable draw) {
        var oit = PhotonConfig.INSTANCE.orderIndependentTransparency.get() && Minecraft.getInstance().gameRenderer.useImprovedTransparency();
        if (oit && layer == RendererSetting.Layer.Translucent) GATHERED.add(new Draw(depth, draw));
        else draw.run();
    }

    public static void endFrame() {
        // Descending order means larger distances along the view draw first; for example, 12 draws
        // before 5.
        GATHERED.sort(Comparator.comparingDouble(Draw::depth).reversed());
        GATHERED.forEach(d -> d.draw().run());
        // Records how many draws were deferred in the finished frame, which is zero when none were
        // gathered.
        drawsLastFrame = GATHERED.size();
        // The list is cleared so the next frame gathers only its own draws.
        GATHERED.clear();
    }
}
