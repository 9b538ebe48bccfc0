/*
 * Exercises the lifetime-modes render scenario end to end and three helpers on their own. The
 * first test runs LifetimeModesRenderScenario through ScenarioRunner and fails on any failed
 * check; it also requires that the pack-graph and worker-thread checks ran. The other tests cover
 * three helpers. One ages TileParticles tick by tick to pin the t value that each lifetime mode
 * gives and when particles are removed. One round-trips an exported Kila graph through an NBT file
 * into a ShaderGraphMaterial. One confirms that LightTestConfig and LightSite undo the option,
 * shader-pack, block and player changes made between their calls.
 */
package com.lowdragmc.photon.uitest;

import com.lowdragmc.lowdraglib2.editor.resource.FilePath;
import com.lowdragmc.lowdraglib2.math.HDRColor;
import com.lowdragmc.lowdraglib2.uitest.ScenarioRunner;
import com.lowdragmc.photon.client.gameobject.emitter.data.material.ShaderGraphMaterial;
import com.lowdragmc.photon.client.gameobject.emitter.data.material.kila.KilaDriver;
import com.lowdragmc.photon.client.gameobject.emitter.data.material.kila.KilaMaterial;
import com.lowdragmc.photon.client.gameobject.emitter.data.material.kila.export.KilaGraphExport;
import com.lowdragmc.photon.client.gameobject.particle.ParticleLifetime.Mode;
import com.lowdragmc.photon.client.gameobject.particle.TileParticle;
import com.lowdragmc.photon.gui.editor.resource.ShaderGraphResource;
import net.irisshaders.iris.Iris;
import net.minecraft.client.OptionInstance;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LifetimeModesRenderScenarioTest {
    @Test
    void everyCheckPassesWithThePackRoundsAndTheParallelBake() throws Exception {
        // An empty file is enough for the pack rounds, because Iris.isShaderPackInUse only checks
        // that a regular file with the selected name is in this folder.
        var pack = Iris.getShaderpacksDirectory().resolve("BSL_v10.1.3.zip");
        Files.createDirectories(pack.getParent());
        // made records whether this test created the file, so the finally block deletes only a
        // file it added and leaves an existing pack alone.
        var made = !Files.exists(pack);
        if (made) Files.createFile(pack);
        try {
            var checks = ScenarioRunner.run(LifetimeModesRenderScenario.class.getName());
            // Comparing the failed checks to an empty list makes a failure print each failing
            // check with its expected and actual values.
            assertEquals(List.of(), checks.stream().filter(c -> !c.passed()).toList());
            // An empty failure list alone would also pass a run that never reached these checks,
            // so their presence is asserted by name.
            assertTrue(checks.stream().anyMatch(c -> c.name().startsWith("pack_graph_instanced:")));
            assertTrue(checks.stream().anyMatch(c -> c.name().endsWith("worker threads")));
        } finally {
            if (made) Files.delete(pack);
        }
    }

    /**
     * Returns a particle in the given mode after age calls of tick(1), built with two zero
     * vectors.
     */
    private static TileParticle aged(Mode mode, int age) {
        var particle = new TileParticle(new Vector3f(), new Vector3f(), 1, 1, -1, 40, mode);
        for (int i = 0; i < age; i++) particle.tick(1);
        return particle;
    }

    @Test
    void theLifetimeModesGiveTAndDeath() {
        // The expected values fit a 40-tick span read at partial tick 1: Loop wraps 50 to 10,
        // giving 10/40 = 0.25, and PingPong runs back down from 40, with 80 - 50 = 30 giving 30/40
        // = 0.75.
        assertEquals(0.25f, aged(Mode.Loop, 50).getT(1));
        assertEquals(0.75f, aged(Mode.PingPong, 50).getT(1));
        // After 39 ticks, Once is one tick short of 40 and still alive for the interpolation
        // checks.
        var once = aged(Mode.Once, 39);
        // Halfway between ages 38 and 39; rate 0 then freezes it at 39.
        assertEquals(0.9625f, once.getT(0.5f));
        once.tick(0);
        assertEquals(0.975f, once.getT(0.5f));
        // The 40th tick at rate 1 ends a Once particle.
        once.tick(1);
        assertTrue(once.isRemoved());
        // stop at age 79 does not remove the particle at once; the following tick, which brings
        // its age to 80, does.
        var loop = aged(Mode.Loop, 79);
        loop.stop();
        assertFalse(loop.isRemoved());
        loop.tick(1);
        assertTrue(loop.isRemoved());
    }

    @Test
    void theExportedGraphDrawsTheKilaColourAndAMissingOneNothing(@TempDir File dir) throws Exception {
        // The colour and the LIFE-bound intensity are what the exported graph must reproduce; the
        // tint comparison at 0.3 checks both.
        var kila = new KilaMaterial();
        kila.color = new HDRColor(0.2f, 1, 0.5f, 0.8f, 2);
        kila.intensity.bind(KilaDriver.Source.LIFE, 3);
        // Written in the layout ShaderGraphMaterial loads: the serialized graph under data and the
        // resource type's name under type.
        var tag = new CompoundTag();
        tag.put("data", ShaderGraphResource.INSTANCE.serializeGraph(KilaGraphExport.export(kila).graph()));
        tag.putString("type", ShaderGraphResource.INSTANCE.getName());
        NbtIo.write(tag, new File(dir, "g").toPath());
        var graph = new ShaderGraphMaterial(new FilePath(new File(dir, "g")));
        assertEquals(kila.texture(), graph.texture());
        // Tints are compared within 1e-5 rather than exactly.
        assertTrue(kila.tint(0.3f).equals(graph.tint(0.3f), 1e-5f));
        // A path with no file behind it gives a material with a null texture rather than an
        // exception.
        assertNull(new ShaderGraphMaterial(new FilePath(new File(dir, "none"))).texture());
    }

    @Test
    void lightTestConfigAndLightSitePutEverythingBack() {
        // The option starts at 1.0 and is set twice, so restore must return the first value it
        // saw, not the 2.0 in between.
        var option = new OptionInstance<>(1.0);
        LightTestConfig.set(option, 2.0);
        LightTestConfig.set(option, 3.0);
        // restore must also undo this pack selection, leaving no pack name.
        LightTestConfig.selectShaderPack("a.zip");
        LightTestConfig.restore();
        assertEquals(1.0, option.get());
        assertNull(Iris.getShaderPackName());
        var level = new ServerLevel();
        var player = new ServerPlayer(level);
        // claim returns the site's origin; the stone placed at an offset from it and the teleport
        // are the changes that release has to undo.
        var origin = LightSite.claim(player);
        level.setBlock(origin.offset(10, 10, 20), Blocks.STONE.defaultBlockState(), 2);
        player.teleportTo(level, 9, 9, 9, Set.of(), 90, 10, true);
        // Afterwards the block is air again and the player is back at height 64, which is the
        // player's starting y.
        LightSite.release(player);
        assertEquals(Blocks.AIR.defaultBlockState(), level.getBlockState(origin.offset(10, 10, 20)));
        assertEquals(64, player.position().y());
    }
}
