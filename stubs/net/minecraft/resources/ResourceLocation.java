// Stands in for the game's namespaced resource name.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
}
