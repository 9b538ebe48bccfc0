// Stands in for ldlib2's server-side test context.
package com.lowdragmc.lowdraglib2.uitest;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public record ServerTestContext(ServerPlayer player, ServerLevel level) {
}
