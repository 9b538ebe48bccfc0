package com.lowdragmc.photon.client.render;

import com.lowdragmc.photon.PhotonConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

/**
 * Bakes a frame's particles into what the renderer draws. With the parallel bake on, enough particles and more than
 * three cores, worker threads bake slices of them and the render thread drains their results in order.
 */
public class PhotonBakeWork {
    /**
     * Below this, handing the work over costs more than it saves.
     */
    private static final int PARALLEL_MIN = 1024;
    private static final int SLICE = 256;
    private static final int CORES = Runtime.getRuntime().availableProcessors();
    private static final ExecutorService WORKERS = Executors.newFixedThreadPool(Math.max(1, CORES - 1), work -> {
        var thread = new Thread(work, "photon-bake");
        thread.setDaemon(true);
        return thread;
    });
    private static final AtomicInteger DRAINS = new AtomicInteger();

    /**
     * How many bakes the render thread has drained from the workers; it only grows.
     */
    public static int parallelDrains() {
        return DRAINS.get();
    }

    public static <P, T> List<T> bake(List<P> particles, Function<P, T> baker) {
        if (!PhotonConfig.INSTANCE.parallelBake.get() || particles.size() < PARALLEL_MIN || CORES <= 3) {
            return particles.stream().map(baker).toList();
        }
        var slices = new ArrayList<Future<List<T>>>();
        for (int from = 0; from < particles.size(); from += SLICE) {
            var slice = particles.subList(from, Math.min(particles.size(), from + SLICE));
            slices.add(WORKERS.submit(() -> slice.stream().map(baker).toList()));
        }
        var out = new ArrayList<T>(particles.size());
        try {
            for (var slice : slices) out.addAll(slice.get());
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException("the parallel bake failed", e);
        }
        DRAINS.incrementAndGet();
        return out;
    }
}
