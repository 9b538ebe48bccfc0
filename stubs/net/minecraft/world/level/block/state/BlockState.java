// Stands in for the game's block state: a block with no properties.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Blocks;

public record BlockState(Blocks.Block block) {
}
