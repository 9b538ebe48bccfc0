/*
 * Plays an effect. Construction adds the runtime to a static playing list. Each client tick
 * advances every playing runtime's objects at its rate and ends the runtime once all of its
 * objects report finished. Each frame renders all of them and then flushes the gathered
 * translucent draws. Objects are keyed by their transform id, in definition order.
 */
package com.lowdragmc.photon.client.fx;

import com.lowdragmc.photon.client.gameobject.GameObject;
import com.lowdragmc.photon.client.render.PhotonOit;
import lombok.Getter;
import lombok.Setter;
import org.joml.Vector3f;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FXRuntime {
    private static final List<FXRuntime> PLAYING = new ArrayList<>();
    final FX fx;
    private final Vector3f origin;
    public final Map<UUID, GameObject> objects = new LinkedHashMap<>();
    // Ticks of age a game tick; at 0 the effect is frozen and still drawn.
    @Setter
    private float rate = 1;
    @Getter
    private boolean alive = true;

    FXRuntime(FX fx, Vector3f origin) {
        this.fx = fx;
        this.origin = origin;
        // If two objects share an id, the later object replaces the earlier one but keeps the
        // first position in the map.
        fx.getFxData().objects().forEach(object -> objects.put(object.transform().getId(), object));
        PLAYING.add(this);
    }

    // Unforced, emission stops and the particles live out their cycle; it ends when none is left.
    public void destroy(boolean force) {
        objects.values().forEach(GameObject::stop);
        // Forcing removes the runtime at once, so it is neither ticked nor drawn again.
        if (force) end();
    }

    private void end() {
        alive = false;
        PLAYING.remove(this);
    }

    public static void tickAll() {
        // The list is copied because end() removes runtimes from it during the loop.
        for (var runtime : List.copyOf(PLAYING)) {
            runtime.objects.values().forEach(object -> object.tick(runtime.origin, runtime.rate));
            // An effect with no objects ends on its first tick, because allMatch is true for an
            // empty stream.
            if (runtime.objects.values().stream().allMatch(GameObject::isFinished)) runtime.end();
        }
    }

    public static void renderAll(float partialTick) {
        PLAYING.forEach(runtime -> runtime.objects.values().forEach(object -> object.render(partialTick)));
        // This runs after every object has queued its draws, so the frame's deferred order is
        // complete.
        PhotonOit.endFrame();
    }
}
