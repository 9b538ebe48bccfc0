package com.lowdragmc.photon.uitest;

import net.irisshaders.iris.Iris;
import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

class RestoreTest {
    @Test
    void lightTestConfigPutsTheFirstValuesBack() {
        var option = new OptionInstance<>(1.0);
        LightTestConfig.set(option, 2.0);
        LightTestConfig.set(option, 3.0);
        HiddenGui.hide(Minecraft.getInstance());
        LightTestConfig.selectShaderPack("a.zip");
        LightTestConfig.selectShaderPack("b.zip");
        LightTestConfig.restore();
        assertEquals(1.0, option.get());
        assertFalse(Minecraft.getInstance().options.hideGui);
        assertNull(Iris.getShaderPackName());
    }

    @Test
    void lightSitePutsTheBlocksAndThePlayerBack() {
        var level = new ServerLevel();
        var player = new ServerPlayer(level);
        var stone = Blocks.STONE.defaultBlockState();
        var air = Blocks.AIR.defaultBlockState();
        level.setBlock(new BlockPos(5, 70, 20), stone, 2);
        var origin = LightSite.claim(player);
        level.setBlock(origin.offset(5, 7, 20), air, 2);
        level.setBlock(origin.offset(-10, 0, -2), stone, 2);
        player.teleportTo(level, 9, 9, 9, Set.of(), 90, 10, true);
        LightSite.release(player);
        assertEquals(stone, level.getBlockState(new BlockPos(5, 70, 20)));
        assertEquals(air, level.getBlockState(origin.offset(-10, 0, -2)));
        assertEquals(new Vec3(0.5, 64, 0.5), player.position());
        assertEquals(0, player.getYRot());
    }
}
