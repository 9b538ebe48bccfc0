// Stands in for the game's level: the type that effects are played in.
package net.minecraft.world.level;

public abstract class Level {
}
