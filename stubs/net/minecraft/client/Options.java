// Stands in for the game's video options that the scenario sets.
package net.minecraft.client;

public class Options {
    public boolean hideGui;
    private final OptionInstance<Double> chunkSectionFadeInTime = new OptionInstance<>(0.75);
    private final OptionInstance<Boolean> improvedTransparency = new OptionInstance<>(false);

    public OptionInstance<Double> chunkSectionFadeInTime() {
        return chunkSectionFadeInTime;
    }

    public OptionInstance<Boolean> improvedTransparency() {
        return improvedTransparency;
    }
}
