// Stands in for the game's level renderer: it draws no blocks, so no sections are left to build.
package net.minecraft.client.renderer;

public class LevelRenderer {
    public boolean hasRenderedAllSections() {
        return true;
    }
}
