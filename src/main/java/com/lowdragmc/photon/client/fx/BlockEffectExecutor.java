package com.lowdragmc.photon.client.fx;

import lombok.Getter;
import lombok.Setter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import org.joml.Vector3f;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays an effect at a block, moved by an offset from the block's corner.
 */
public class BlockEffectExecutor {
    /**
     * The last runtime started on each block, keyed by level and position.
     */
    private static final Map<List<Object>, FXRuntime> STARTED = new HashMap<>();
    private final FX fx;
    private final Level level;
    private final BlockPos pos;
    private final Vector3f offset = new Vector3f();
    /**
     * False keeps a second copy of the same effect from playing on the same block.
     */
    @Setter
    private boolean allowMulti = true;
    @Getter
    private FXRuntime runtime;

    public BlockEffectExecutor(FX fx, Level level, BlockPos pos) {
        this.fx = fx;
        this.level = level;
        this.pos = pos;
    }

    public void setOffset(double x, double y, double z) {
        offset.set(x, y, z);
    }

    public void start() {
        var key = List.<Object>of(level, pos);
        var last = STARTED.get(key);
        if (!allowMulti && last != null && last.isAlive() && last.fx == fx) return;
        runtime = new FXRuntime(fx, new Vector3f(pos.getX(), pos.getY(), pos.getZ()).add(offset));
        STARTED.put(key, runtime);
    }
}
