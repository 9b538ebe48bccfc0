/*
 * Holds one shared set of client options: bloom and parallel particle baking start on, and
 * order-independent transparency starts off.
 */
package com.lowdragmc.photon;

import net.minecraft.client.OptionInstance;

public class PhotonConfig {
    public static final PhotonConfig INSTANCE = new PhotonConfig();
    public final OptionInstance<Boolean> enableBloom = new OptionInstance<>(true);
    public final OptionInstance<Boolean> parallelBake = new OptionInstance<>(true);
    public final OptionInstance<Boolean> orderIndependentTransparency = new OptionInstance<>(false);
}
