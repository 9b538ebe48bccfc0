// Stands in for the game's block registry: the blocks that the scenario places.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Blocks {
    public static final Block AIR = new Block("air");
    public static final Block STONE = new Block("stone");

    public record Block(String name) {
        public BlockState defaultBlockState() {
            return new BlockState(this);
        }
    }
}
