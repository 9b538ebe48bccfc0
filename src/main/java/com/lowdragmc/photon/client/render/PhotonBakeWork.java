package com.lowdragmc.photon.client.render;

import com.lowdragmc.photon.PhotonConfig;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

// Worker threads bake, when there are enough particles and cores, and the render thread drains them.
public class PhotonBakeWork {
    // Below this the hand-over costs more than it saves.
    private static final int PARALLEL_MIN = 1024;
    private static final AtomicInteger DRAINS = new AtomicInteger();

    public static int parallelDrains() {
        return DRAINS.get();
    }

    public static <P, T> List<T> bake(List<P> particles, Function<P, T> baker) {
        if (!PhotonConfig.INSTANCE.parallelBake.get() || particles.size() < PARALLEL_MIN || Runtime.getRuntime().availableProcessors() <= 3) {
            return particles.stream().map(baker).toList();
        }
        var baked = particles.parallelStream().map(baker).toList();
        DRAINS.incrementAndGet();
        return baked;
    }
}
