// Stands in for the game's player: its abilities, its level, where it stands and where it looks.
package net.minecraft.server.level;

import lombok.Getter;
import net.minecraft.world.phys.Vec3;

import java.util.Set;

public class ServerPlayer {
    @Getter
    private final Abilities abilities = new Abilities();
    private ServerLevel level;
    private Vec3 position = new Vec3(0.5, 64, 0.5);
    @Getter
    private float yRot, xRot;

    public ServerPlayer(ServerLevel level) {
        this.level = level;
    }

    public static class Abilities {
        public boolean flying;
    }

    /**
     * The stand-in's client and server share this one player, so there is nothing to send.
     */
    public void onUpdateAbilities() {
    }

    /**
     * The relative flags and the camera reset change nothing here: the camera always follows the player.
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
