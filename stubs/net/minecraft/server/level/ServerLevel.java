// Stands in for the game's server world: a map of the blocks set in it, and the day time.
package net.minecraft.server.level;

import lombok.Getter;
import lombok.Setter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import java.util.HashMap;
import java.util.Map;

public class ServerLevel extends Level {
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    @Getter
    @Setter
    private long dayTime;

    /**
     * The stand-in sends no changes to clients, so the flags change nothing.
     */
    public void setBlock(BlockPos pos, BlockState state, int flags) {
        blocks.put(pos, state);
    }

    // Blocks that were never set are air.
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public void tick() {
        dayTime++;
    }
}
