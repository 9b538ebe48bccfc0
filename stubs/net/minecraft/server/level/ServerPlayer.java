// Stands in for the game's player.
package net.minecraft.server.level;

import lombok.Getter;
import net.minecraft.world.phys.Vec3;

import java.util.Set;

@Getter
public class ServerPlayer {
    private final Abilities abilities = new Abilities();
    private ServerLevel level;
    private Vec3 position = new Vec3(0.5, 64, 0.5);
    private float yRot, xRot;

    public ServerPlayer(ServerLevel level) {
        this.level = level;
    }

    public static class Abilities {
        public boolean flying;
    }

    public void onUpdateAbilities() {
    }

    /**
     * Relative flags and the camera flag are ignored; the game treats flagged axes as offsets.
     */
    public void teleportTo(ServerLevel level, double x, double y, double z, Set<?> relative, float yaw, float pitch, boolean resetCamera) {
        this.level = level;
        position = new Vec3(x, y, z);
        yRot = yaw;
        xRot = pitch;
    }

    public ServerLevel level() {
        return level;
    }

    public Vec3 position() {
        return position;
    }
}
