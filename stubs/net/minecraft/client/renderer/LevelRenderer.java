// Stands in for the game's level renderer: it draws no blocks, so it only tracks when its sections are rebuilt.
package net.minecraft.client.renderer;

public class LevelRenderer {
    private boolean dirty = true;

    public void allChanged() {
        dirty = true;
    }

    /**
     * Called once a frame: the stand-in's sections have nothing to compile, so one frame rebuilds them all.
     */
    public void renderLevel() {
        dirty = false;
    }

    public boolean hasRenderedAllSections() {
        return !dirty;
    }
}
