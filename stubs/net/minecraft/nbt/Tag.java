// Stands in for the game's NBT tag: the type of a compound's values.
package net.minecraft.nbt;

public interface Tag {
}
