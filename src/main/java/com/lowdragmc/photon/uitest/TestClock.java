package com.lowdragmc.photon.uitest;

import net.minecraft.server.level.ServerLevel;

// Sets the time of day, so that a test sees the same daylight on every run.
public class TestClock {
    public static void set(ServerLevel level, long dayTime) {
        level.setDayTime(dayTime);
    }
}
