/*
 * Prepares a test area around a player. It snapshots every block state in a box, along with the
 * player's level, position and view, and later writes the blocks back and teleports the player to
 * the saved place.
 */
package com.lowdragmc.photon.uitest;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

// Keeps the blocks of the test's box and the player's place, and puts both back.
public class LightSite {
    /**
     * Insertion ordered; a second claim overwrites overlapping positions with their current states
     * and replaces the saved place.
     */
    private static final Map<BlockPos, BlockState> KEPT = new LinkedHashMap<>();
    private static Place place;

    private record Place(ServerLevel level, Vec3 position, float yaw, float pitch) {
    }

    public static BlockPos claim(ServerPlayer player) {
        var p = player.position();
        // The origin is the block under the player's feet, and flooring handles negative
        // coordinates; for example, x -0.5 gives -1.
        var origin = new BlockPos((int) Math.floor(p.x()), (int) Math.floor(p.y()) - 1, (int) Math.floor(p.z()));
        var level = player.level();
        // The box spans x -10..10, y 0..10 and z -2..20 from the origin, which is 21 × 11 × 23 =
        // 5313 positions.
        for (int x = -10; x <= 10; x++) {
            for (int y = 0; y <= 10; y++) {
                for (int z = -2; z <= 20; z++) KEPT.put(origin.offset(x, y, z), level.getBlockState(origin.offset(x, y, z)));
            }
        }
        place = new Place(level, p, player.getYRot(), player.getXRot());
        return origin;
    }

    public static void release(ServerPlayer player) {
        // Without a claim there is nothing to put back.
        if (place == null) return;
        KEPT.forEach((pos, state) -> place.level().setBlock(pos, state, 2));
        var p = place.position();
        player.teleportTo(place.level(), p.x(), p.y(), p.z(), Set.of(), place.yaw(), place.pitch(), true);
        // Clearing both pieces of state lets a later claim start fresh.
        KEPT.clear();
        place = null;
    }
}
