/*
 * Starts an effect at a block's corner plus an optional offset. Executors for the same block share
 * a record of the last runtime started there, so an executor that disallows repeats can skip the
 * start while the same effect is still alive.
 */
package com.lowdragmc.photon.client.fx;

import lombok.Getter;
import lombok.Setter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import org.joml.Vector3f;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlockEffectExecutor {
    /**
     * Keyed by the list of level and position, so different executors on one block share an entry;
     * entries are replaced but never removed.
     */
    private static final Map<List<Object>, FXRuntime> STARTED = new HashMap<>();
    private final FX fx;
    private final BlockPos pos;
    private final List<Object> block;
    private final Vector3f origin;
    // False keeps a second copy of the same effect from playing on the same block.
    @Setter
    private boolean allowMulti = true;
    @Getter
    private FXRuntime runtime;

    public BlockEffectExecutor(FX fx, Level level, BlockPos pos) {
        this.fx = fx;
        this.pos = pos;
        block = List.of(level, pos);
        // This vector is handed to the runtime itself, so calling setOffset after start moves the
        // effect while it plays.
        origin = new Vector3f(pos.getX(), pos.getY(), pos.getZ());
    }

    public void setOffset(double x, double y, double z) {
        // The offset is measured from the block's minimum corner; for example, 0.5, 1, 0.5 puts
        // the origin at the top centre.
        origin.set(pos.getX() + x, pos.getY() + y, pos.getZ() + z);
    }

    public void start() {
        var last = STARTED.get(block);
        // A dead effect, or a different one, on the block does not stop the start.
        if (!allowMulti && last != null && last.isAlive() && last.fx == fx) return;
        runtime = new FXRuntime(fx, origin);
        STARTED.put(block, runtime);
    }
}
