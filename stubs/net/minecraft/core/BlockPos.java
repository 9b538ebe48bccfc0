// Stands in for the game's block position.
package net.minecraft.core;

import lombok.Value;

@Value
public class BlockPos {
    int x, y, z;

    public BlockPos offset(int dx, int dy, int dz) {
        return new BlockPos(x + dx, y + dy, z + dz);
    }
}
