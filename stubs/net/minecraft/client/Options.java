// Stands in for the game's video options that the scenario sets.
package net.minecraft.client;

import lombok.Getter;
import lombok.experimental.Accessors;

@Getter
@Accessors(fluent = true)
public class Options {
    public boolean hideGui;
    private final OptionInstance<Double> chunkSectionFadeInTime = new OptionInstance<>(0.75);
    private final OptionInstance<Boolean> improvedTransparency = new OptionInstance<>(false);
}
