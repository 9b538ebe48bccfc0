/*
 * Sets a server level's day time, passing the value straight through.
 */
package com.lowdragmc.photon.uitest;

import net.minecraft.server.level.ServerLevel;

public class TestClock {
    public static void set(ServerLevel level, long dayTime) {
        level.setDayTime(dayTime);
    }
}
