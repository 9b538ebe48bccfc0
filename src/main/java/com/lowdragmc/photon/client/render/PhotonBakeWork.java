package com.lowdragmc.photon.client.render;

import com.lowdragmc.photon.PhotonConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

/**
 * Bakes a frame's particles into what the renderer draws. With the parallel bake on, enough particles and more than
 * three cores, worker threads bake slices of them and the render thread drains their results in order.
 */
public class PhotonBakeWork {
    // Below this, handing the work over costs more than it saves.
    private static final int PARALLEL_MIN = 1024, SLICE = 256;
    private static final AtomicInteger DRAINS = new AtomicInteger();

    // The bakes drained from the workers so far.
    public static int parallelDrains() {
        return DRAINS.get();
    }

    public static <P, T> List<T> bake(List<P> particles, Function<P, T> baker) {
        if (!PhotonConfig.INSTANCE.parallelBake.get() || particles.size() < PARALLEL_MIN || Runtime.getRuntime().availableProcessors() <= 3) {
            return particles.stream().map(baker).toList();
        }
        var slices = new ArrayList<Future<List<T>>>();
        for (int from = 0; from < particles.size(); from += SLICE) {
            var slice = particles.subList(from, Math.min(particles.size(), from + SLICE));
            slices.add(ForkJoinPool.commonPool().submit(() -> slice.stream().map(baker).toList()));
        }
        var out = new ArrayList<T>(particles.size());
        for (var slice : slices) {
            try {
                out.addAll(slice.get());
            } catch (Exception e) {
                throw new IllegalStateException("a bake worker failed", e);
            }
        }
        DRAINS.incrementAndGet();
        return out;
    }
}
