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

/**
 * One playing copy of an effect. It ends when it is destroyed by force, or when nothing of it is left.
 */
public class FXRuntime {
    private static final List<FXRuntime> PLAYING = new ArrayList<>();
    final FX fx;
    private final Vector3f origin;
    /**
     * The effect's objects by their transform ids.
     */
    public final Map<UUID, GameObject> objects = new LinkedHashMap<>();
    /**
     * How many ticks the effect ages in one game tick; 0 freezes it and it is still drawn.
     */
    @Setter
    private float rate = 1;
    @Getter
    private boolean alive = true;

    FXRuntime(FX fx, Vector3f origin) {
        this.fx = fx;
        this.origin = origin;
        for (var object : fx.getFxData().objects()) objects.put(object.transform().getId(), object);
        PLAYING.add(this);
    }

    /**
     * Forced, it removes everything at once; otherwise it stops emitting and lets the particles live out their cycle.
     */
    public void destroy(boolean force) {
        if (!force) {
            objects.values().forEach(GameObject::stop);
            return;
        }
        objects.values().forEach(GameObject::clear);
        end();
    }

    private void end() {
        alive = false;
        PLAYING.remove(this);
    }

    public static void tickAll() {
        for (var runtime : List.copyOf(PLAYING)) {
            runtime.objects.values().forEach(object -> object.tick(runtime.origin, runtime.rate));
            if (runtime.objects.values().stream().allMatch(GameObject::isFinished)) runtime.end();
        }
    }

    public static void renderAll(float partialTick) {
        for (var runtime : PLAYING) runtime.objects.values().forEach(object -> object.render(partialTick));
        PhotonOit.endFrame();
    }
}
