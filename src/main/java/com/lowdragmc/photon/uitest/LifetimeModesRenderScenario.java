/*
 * Sets up a cleared stone room, then plays a series of particle-effect rounds in it, each with
 * four single-particle quads that differ only in lifetime and lifetime mode, and compares the
 * screenshot colour of each quad with the T its particle reports. The server step stores the room
 * origin in ORIGIN, and every client step places effects and samples pixels from it, so the room
 * must be built before any round starts. writeGraph must run before the shader-graph rounds
 * because their material loads GRAPH from disk. Each frozen round stores a Seen in SEEN, and the
 * drain round stores its maps in the context state. check reads both only after every round has
 * run, and teardown clears them.
 */
package com.lowdragmc.photon.uitest;

import com.lowdragmc.lowdraglib2.LDLib2;
import com.lowdragmc.lowdraglib2.editor.resource.FilePath;
import com.lowdragmc.lowdraglib2.math.GradientColor;
import com.lowdragmc.lowdraglib2.math.HDRColor;
import com.lowdragmc.lowdraglib2.registry.RegistrationEnvironment;
import com.lowdragmc.lowdraglib2.registry.annotation.LDLRegisterClient;
import com.lowdragmc.lowdraglib2.uitest.ScenarioBuilder;
import com.lowdragmc.lowdraglib2.uitest.ScenarioOptions;
import com.lowdragmc.lowdraglib2.uitest.TestContext;
import com.lowdragmc.lowdraglib2.uitest.UIScenario;
import com.lowdragmc.photon.Photon;
import com.lowdragmc.photon.PhotonConfig;
import com.lowdragmc.photon.client.compat.iris.IrisCompat;
import com.lowdragmc.photon.client.fx.BlockEffectExecutor;
import com.lowdragmc.photon.client.fx.FX;
import com.lowdragmc.photon.client.fx.FXRuntime;
import com.lowdragmc.photon.client.gameobject.emitter.data.EmissionSetting;
import com.lowdragmc.photon.client.gameobject.emitter.data.MaterialSetting;
import com.lowdragmc.photon.client.gameobject.emitter.data.RendererSetting;
import com.lowdragmc.photon.client.gameobject.emitter.data.material.IMaterial;
import com.lowdragmc.photon.client.gameobject.emitter.data.material.ShaderGraphMaterial;
import com.lowdragmc.photon.client.gameobject.emitter.data.material.TextureMaterial;
import com.lowdragmc.photon.client.gameobject.emitter.data.material.kila.KilaDriver;
import com.lowdragmc.photon.client.gameobject.emitter.data.material.kila.KilaMaterial;
import com.lowdragmc.photon.client.gameobject.emitter.data.material.kila.KilaTextures;
import com.lowdragmc.photon.client.gameobject.emitter.data.material.kila.export.KilaGraphExport;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.NumberFunction;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.NumberFunction3;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.color.Gradient;
import com.lowdragmc.photon.client.gameobject.emitter.particle.ParticleEmitter;
import com.lowdragmc.photon.client.gameobject.emitter.particle.ParticleRendererSetting;
import com.lowdragmc.photon.client.gameobject.particle.ParticleLifetime;
import com.lowdragmc.photon.client.gameobject.particle.TileParticle;
import com.lowdragmc.photon.client.render.PhotonBakeWork;
import com.lowdragmc.photon.client.render.PhotonOit;
import com.lowdragmc.photon.client.shadergraph.runtime.ShaderGraphRuntime;
import com.lowdragmc.photon.gui.editor.resource.ShaderGraphResource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Draws one quad per {@link ParticleLifetime} mode, freezes the effect and checks on the
 * screenshot that every quad is drawn as bright as its <i>T</i>. The rounds run with and
 * without order-independent transparency, on texture, Kila and shader graph materials,
 * on the CPU and instanced paths, and again under a shader pack when it is present.
 */
@LDLRegisterClient(name = "photon_lifetime_modes_render", registry = "ldlib2:ui_scenario", group = "photon", environment = RegistrationEnvironment.DEV_ONLY)
public class LifetimeModesRenderScenario implements UIScenario {
    /**
     * Written by the server step that builds the room and read later by client steps in start and
     * centre; the AtomicReference makes that write visible to whichever thread reads it.
     */
    private static final AtomicReference<BlockPos> ORIGIN = new AtomicReference<>();
    /**
     * Only the name the shader-pack helper looks up; the rounds marked pack run only if
     * hasShaderPack finds it.
     */
    private static final String PACK = "BSL_v10.1.3.zip";
    /**
     * Shader graph exported from the Kila material; written once in writeGraph, loaded by the
     * GRAPH rounds through ShaderGraphMaterial, and deleted in teardown.
     */
    private static final File GRAPH = new File(LDLib2.getAssetsDir(), "ldlib2/resources/global/uitest_photon_lifetime_t" + ShaderGraphResource.INSTANCE.getFileExtension());
    /**
     * Age, in ticks, of the LOOP particle at which a round is frozen; all four quads burst at time
     * 0, so they share this age.
     */
    private static final int FREEZE_AGE = 50;
    /**
     * Largest allowed difference, in green levels out of 255, between a cyclic quad's sampled
     * green and the green interpolated from the two Once references.
     */
    private static final int TOLERANCE = 28;

    /**
     * The four quads, placed at x = -3, -1, 1 and 3 beside the effect origin. The two Once slots
     * serve as brightness references because their lifetimes of 200 and 66 put them at clearly
     * different T for the same age. Reading T as age over lifetime, at age 50 they would sit near
     * 0.25 and 0.76.
     */
    private enum Slot {
        LOOP(-3, 40, ParticleLifetime.Mode.Loop),
        PING_PONG(-1, 40, ParticleLifetime.Mode.PingPong),
        ONCE_LOW(1, 200, ParticleLifetime.Mode.Once),
        ONCE_HIGH(3, 66, ParticleLifetime.Mode.Once);

        final float x;
        final int lifetime;
        final ParticleLifetime.Mode mode;
        final UUID id;

        Slot(float x, int lifetime, ParticleLifetime.Mode mode) {
            this.x = x;
            this.lifetime = lifetime;
            this.mode = mode;
            // nameUUIDFromBytes is deterministic, so the same slot gets the same id in every
            // round; quad sets it as the emitter's internal id, and particle finds the emitter in
            // the runtime by it.
            this.id = UUID.nameUUIDFromBytes(("photon_lifetime_modes_render/" + name()).getBytes());
        }
    }

    /**
     * Selects what material function builds for the quads: a plain white texture, a Kila material,
     * or the shader graph exported from that Kila material.
     */
    private enum Material {TEXTURE, KILA, GRAPH}

    /**
     * One effect round. {@code crowd} adds two large emitters next to the quads; it is
     * only set on the texture variants.
     */
    private record Round(String tag, Material material, boolean instanced, boolean crowd, boolean oit, boolean pack) {
    }

    /**
     * Built once when the class loads, so define and check go through the same rounds in the same
     * order.
     */
    private static final List<Round> ROUNDS = rounds();

    /**
     * Produces 2 OIT settings × 3 materials × 2 paths = 12 rounds, plus 4 crowd rounds and 4
     * shader-pack rounds, 20 in all. A tag reads like "classic_kila_cpu" or
     * "oit_texture_instanced_parallel" and also names the round's screenshot.
     */
    private static List<Round> rounds() {
        var out = new ArrayList<Round>();
        for (var oit : new boolean[]{false, true}) {
            for (var material : Material.values()) {
                for (var instanced : new boolean[]{false, true}) {
                    var tag = (oit ? "oit_" : "classic_") + material.name().toLowerCase() + (instanced ? "_instanced" : "_cpu");
                    out.add(new Round(tag, material, instanced, false, oit, false));
                    // Only texture rounds get a crowd twin, on both paths and in both OIT
                    // settings, so the parallel-bake check runs four times.
                    if (material == Material.TEXTURE) out.add(new Round(tag + "_parallel", material, instanced, true, oit, false));
                }
            }
        }
        // The shader-pack rounds all run with OIT off, since define turns improved transparency
        // off before it loads the pack.
        out.add(new Round("pack_texture_cpu", Material.TEXTURE, false, false, false, true));
        out.add(new Round("pack_texture_instanced", Material.TEXTURE, true, false, false, true));
        out.add(new Round("pack_kila_instanced", Material.KILA, true, false, false, true));
        out.add(new Round("pack_graph_instanced", Material.GRAPH, true, false, false, true));
        // List.copyOf gives an unmodifiable list, so no step can add or drop rounds after the
        // class loads.
        return List.copyOf(out);
    }

    /**
     * What a frozen round saw: each live quad's <i>T</i>, the OIT draws of the last frame
     * and the parallel bake drains counted since the freeze.
     */
    private record Seen(Map<Slot, Float> t, int oitDraws, int parallelDrains) {
    }

    /**
     * Keyed by round tag and filled by the stop step of each frozen round. A tag with no entry
     * tells check that the round never reached its stop step.
     */
    private static final Map<String, Seen> SEEN = new ConcurrentHashMap<>();

    @Override
    public void configure(ScenarioOptions options) {
        // Ten minutes for the whole scenario, because it runs 20 rounds plus a drain and may wait
        // for a shader pack to load.
        options.tags("photon", "render").requiresWorld(true).scenarioTimeoutMs(600_000L);
    }

    @Override
    public void define(ScenarioBuilder s) {
        // Removes anything that would change sampled pixel colours between runs. That covers the
        // HUD, the fade-in of freshly built sections, and bloom spreading glow around the bright
        // quads.
        s.step("hide the gui, no section fade-in, no bloom", ctx -> {
                    HiddenGui.hide(ctx.mc());
                    LightTestConfig.set(ctx.mc().options.chunkSectionFadeInTime(), 0.0D);
                    LightTestConfig.set(PhotonConfig.INSTANCE.enableBloom, false);
                    // Turned on so that the crowd rounds can prove the frame was baked on worker
                    // threads; check reads the drain count only for those rounds.
                    LightTestConfig.set(PhotonConfig.INSTANCE.parallelBake, true);
                })
                .step("shaders off", ctx -> {
                    // A null pack selects no shader pack, so the first two passes run on the plain
                    // renderer.
                    if (IrisCompat.isModInstalled()) LightTestConfig.selectShaderPack(null);
                })
                .frames(5)
                .server("build the scene", sc -> {
                    // The claimed site becomes the reference point for the room, the player
                    // position, the effect position and the sampled pixel centres.
                    var origin = LightSite.claim(sc.player());
                    ORIGIN.set(origin);
                    build(sc.level(), origin);
                    // A fixed time of day keeps the sky and world light the same in every run, so
                    // screenshot colours are comparable.
                    TestClock.set(sc.level(), 6000L);
                    var player = sc.player();
                    player.getAbilities().flying = true;
                    player.onUpdateAbilities();
                    // Places the flying player in the middle of the origin block, one block above
                    // the floor. From there the player faces the quads nine blocks along z, with
                    // the wall behind them at z = 13.
                    player.teleportTo(sc.level(), origin.getX() + 0.5, origin.getY() + 1, origin.getZ() + 0.5, Set.of(), 0, 0, true);
                })
                .serverTicks(10)
                .step("write the graph", LifetimeModesRenderScenario::writeGraph);
        for (var oit : new boolean[]{false, true}) {
            s.step("improved transparency " + (oit ? "on" : "off"), ctx -> {
                        // Photon's OIT setting stays on in both passes; only the vanilla
                        // improved-transparency option changes, and the next steps require the
                        // game renderer to follow it.
                        LightTestConfig.set(PhotonConfig.INSTANCE.orderIndependentTransparency, true);
                        LightTestConfig.set(ctx.mc().options.improvedTransparency(), oit);
                    })
                    // The sections are rebuilt against the new flag before the first round.
                    .ticks(5)
                    .waitUntil("sections compiled", ctx -> ctx.mc().levelRenderer.hasRenderedAllSections())
                    .frames(10)
                    .step("the level is drawn " + (oit ? "with" : "without") + " order-independent transparency",
                            ctx -> ctx.require("improved transparency is " + (oit ? "on" : "off"),
                                    ctx.mc().gameRenderer.useImprovedTransparency() == oit));
            for (var round : ROUNDS) {
                // Each non-pack round runs once, in the pass that matches its oit flag, with 10
                // frozen frames before its screenshot.
                if (round.oit() == oit && !round.pack()) frozenRound(s, round, 10);
            }
            // Runs once, in the OIT pass, because the drain round is built with oit set and must
            // match the renderer's state.
            if (oit) drainRound(s);
        }
        if (LightTestConfig.hasShaderPack(PACK)) {
            // A one-element array, because the step lambda cannot change a captured local int.
            int[] waited = {0};
            s.step("improved transparency off", ctx -> LightTestConfig.set(ctx.mc().options.improvedTransparency(), false))
                    .step("load " + PACK, ctx -> LightTestConfig.selectShaderPack(PACK))
                    .step("wait for the pack", ctx -> {
                        // Repeats the step until Iris reports a shader pack in use, for up to 600
                        // attempts. After that the step continues without the pack, and the pack
                        // rounds then run on whatever renderer is active.
                        if (!IrisCompat.isUsingShaderPack() && ++waited[0] < 600) ctx.repeat("pack");
                    })
                    .frames(120);
            // Pack rounds get 30 frozen frames instead of 10 before the screenshot, after the 120
            // frames already waited for the pack.
            for (var round : ROUNDS) if (round.pack()) frozenRound(s, round, 30);
        } else {
            // With no pack, the four pack rounds leave no SEEN entry, and check skips them.
            s.step("no " + PACK, ctx -> LightTestConfig.missingShaderPack(ctx, PACK));
        }
        // Runs after every round and the drain, because it reads screenshots and SEEN entries that
        // those steps produced.
        s.step("every quad is as bright as its T", LifetimeModesRenderScenario::check);
        s.teardown("stop the effect", ctx -> {
            stop(ctx);
            SEEN.clear();
            LightTestConfig.restore();
            // Removes the exported graph file and then drops the runtime's cached copy of it, so
            // the next run exports and loads it fresh.
            GRAPH.delete();
            ShaderGraphRuntime.invalidate(new FilePath(GRAPH));
        });
        // Gives back the site claimed in the build step.
        s.teardownServer("put the world back", sc -> LightSite.release(sc.player()));
    }

    /**
     * Plays a round until its particles are {@code FREEZE_AGE} ticks old, freezes it,
     * takes a screenshot and records what it saw.
     */
    private static void frozenRound(ScenarioBuilder s, Round round, int frames) {
        // start stops any earlier effect first, so each round is measured with only its own
        // emitters alive.
        s.step("effect: " + round.tag(), ctx -> start(ctx, round))
                .timeoutMs(20_000)
                .waitUntil(round.tag() + ": its particles are " + FREEZE_AGE + " ticks old", ctx -> {
                    // Only the LOOP particle is polled, because all quads burst together. A null
                    // result means the emitter or its particle is not there yet. runtime fails the
                    // wait if no effect is playing.
                    var loop = particle(ctx, Slot.LOOP);
                    return loop != null && loop.getAge() >= FREEZE_AGE;
                })
                .step("freeze " + round.tag(), ctx -> {
                    // A rate of 0 holds the particles at their current T, so the screenshot taken
                    // after the frames and the T read in the stop step describe the same state.
                    runtime(ctx).setRate(0);
                    // The counter is sampled at the freeze, so the subtraction in the stop step
                    // counts only drains from the frozen frames.
                    ctx.put("drainsBefore", PhotonBakeWork.parallelDrains());
                })
                .frames(frames)
                .screenshot(round.tag())
                // Only the drains since the freeze count for this round.
                .step("stop " + round.tag(), ctx -> {
                    // tOf leaves out quads whose particle has died, and check reads a short map as
                    // a quad that was not alive when frozen.
                    SEEN.put(round.tag(), new Seen(tOf(ctx), PhotonOit.drawsLastFrame(), PhotonBakeWork.parallelDrains() - ((Integer) ctx.get("drainsBefore"))));
                    stop(ctx);
                });
    }

    /**
     * Stops the effect without force and records how the cyclic quads live out their
     * cycle while the long reference stays.
     */
    private static void drainRound(ScenarioBuilder s) {
        // Texture material, instanced, no crowd, with OIT; it is never added to ROUNDS, so check
        // handles it separately in checkDrain.
        var round = new Round("drain", Material.TEXTURE, true, false, true, false);
        s.step("effect: drain", ctx -> start(ctx, round))
                .timeoutMs(20_000)
                .waitUntil("drain: its particles are " + FREEZE_AGE + " ticks old", ctx -> {
                    var loop = particle(ctx, Slot.LOOP);
                    return loop != null && loop.getAge() >= FREEZE_AGE;
                })
                .step("stop it without force", ctx -> {
                    // Records each quad's T at the moment of the stop, about age 50, to compare
                    // with the T recorded after age 66.
                    ctx.put("drainStop", tOf(ctx));
                    // Unlike stop, which passes true, this call does not force the destroy; the
                    // drain checks expect live particles to finish their cycle rather than vanish.
                    runtime(ctx).destroy(false);
                })
                .timeoutMs(20_000)
                .waitUntil("drain: 66 ticks old", ctx -> {
                    // The wait also passes if LOOP has already died, so a quad removed at the stop
                    // does not hang the step until its timeout. The loopAlive flag recorded next
                    // then catches that case.
                    var loop = particle(ctx, Slot.LOOP);
                    return loop == null || loop.getAge() >= 66;
                })
                .screenshot("drain_mid")
                .step("note the cycle's progress", ctx -> {
                    ctx.put("drainMid", tOf(ctx));
                    ctx.put("drainLoopAlive", particle(ctx, Slot.LOOP) != null);
                })
                .timeoutMs(20_000)
                .waitUntil("drain: the cyclic particles died", ctx -> {
                    var loop = particle(ctx, Slot.LOOP);
                    var pingPong = particle(ctx, Slot.PING_PONG);
                    var low = particle(ctx, Slot.ONCE_LOW);
                    // The age of the long reference while a cyclic quad was last seen alive.
                    if (low != null && (loop != null || pingPong != null)) ctx.put("drainLastAge", low.getAge());
                    // Finishes once both cyclic quads are gone. ONCE_LOW lives 200 ticks, so it is
                    // still alive when the 40-tick cycles end.
                    return loop == null && pingPong == null;
                })
                .frames(5)
                .screenshot("drain_after")
                .step("note what is left", ctx -> {
                    ctx.put("drainAfter", tOf(ctx));
                    stop(ctx);
                });
    }

    private static void start(TestContext ctx, Round round) {
        // Makes a second start without a stop safe: the earlier effect is destroyed by force
        // before the new one is placed.
        stop(ctx);
        var fx = new FX();
        for (var slot : Slot.values()) fx.getFxData().objects().add(quad(slot, round));
        // The two crowd emitters sit 4 units to either side of the quads and 6 further along z.
        if (round.crowd()) {
            fx.getFxData().objects().add(crowd(round, -4));
            fx.getFxData().objects().add(crowd(round, 4));
        }
        var player = ctx.requirePlayer();
        // The effect sits nine blocks along z from the origin and 2.6 blocks above its floor
        // block's corner, the same point centre adds the slot's x to when it picks pixels to
        // sample.
        var executor = new BlockEffectExecutor(fx, player.level(), ORIGIN.get().offset(0, 0, 9));
        executor.setOffset(0.5, 2.6, 0.5);
        executor.setAllowMulti(false);
        executor.start();
        ctx.put("effect", executor);
    }

    /**
     * A single particle quad with the slot's lifetime and lifetime mode.
     */
    private static ParticleEmitter quad(Slot slot, Round round) {
        var emitter = new ParticleEmitter();
        emitter.setName(slot.name().toLowerCase());
        // Gives the emitter the slot's fixed id, which particle uses to find it in the runtime.
        emitter.transform()._setInternalID(slot.id);
        emitter.transform().localPosition(new Vector3f(slot.x, 0, 0));
        var c = emitter.config;
        c.setLooping(true);
        c.setDuration(400);
        // Lifetime and mode are the only settings that differ between the four quads, so any
        // difference in T comes from the mode.
        c.setStartLifetime(NumberFunction.constant(slot.lifetime));
        c.setLifetimeMode(slot.mode);
        c.setStartSpeed(NumberFunction.constant(0));
        c.setStartSize(new NumberFunction3(0.7f, 0.7f, 0.7f));
        // One particle per emitter, from a single burst, with zero speed and a zero-scale shape,
        // so each quad stays still at its slot position.
        c.setMaxParticles(1);
        c.shape.setScale(new NumberFunction3(0, 0, 0));
        burst(c.emission, 1);
        if (round.material() == Material.TEXTURE) {
            // -1 is 0xFFFFFFFF, opaque white, so the quad's colour comes from the gradient or the
            // material alone.
            c.setStartColor(NumberFunction.color(-1));
            // Black to green over the lifetime, so the green channel follows T.
            c.colorOverLifetime.setEnable(true);
            c.colorOverLifetime.setColor(new Gradient(new GradientColor(new int[]{0xFF000000, 0xFF00FF00})));
        } else {
            // For Kila and graph materials the green and its tie to T come from the material
            // instead of a colour-over-lifetime gradient.
            c.setStartColor(NumberFunction.color(-1));
        }
        // The instanced flag decides whether the quad is drawn on the GPU-instanced path or the
        // CPU path.
        render(c.renderer, material(round.material()), round.instanced());
        return emitter;
    }

    /**
     * Two and a half thousand small particles behind the quads.
     */
    private static ParticleEmitter crowd(Round round, float x) {
        var emitter = new ParticleEmitter();
        emitter.setName("crowd");
        // No fixed id here; the crowds are only load for the parallel bake and are never looked up
        // or sampled.
        emitter.transform().localPosition(new Vector3f(x, 0, 6));
        var c = emitter.config;
        c.setLooping(true);
        c.setDuration(400);
        c.setStartLifetime(NumberFunction.constant(400));
        c.setStartSpeed(NumberFunction.constant(0));
        c.setStartSize(new NumberFunction3(0.1f, 0.1f, 0.1f));
        c.setStartColor(NumberFunction.color(0xFFFF00FF));
        // 2500 particles from one burst, spread over a 2 × 2 × 1 shape and living 400 ticks, so
        // they last through the whole frozen round.
        c.setMaxParticles(2500);
        c.shape.setScale(new NumberFunction3(2, 2, 1));
        burst(c.emission, 2500);
        render(c.renderer, new TextureMaterial(Photon.id("textures/particle/white.png")), round.instanced());
        return emitter;
    }

    private static void burst(EmissionSetting e, int count) {
        // With the emission rate at 0, the burst is the only source of particles.
        e.setEmissionRate(NumberFunction.constant(0));
        var b = new EmissionSetting.Burst();
        b.time = 0;
        b.setCount(NumberFunction.constant(count));
        // A single cycle at time 0, so each emitter spawns its count once, at the start of the
        // effect.
        b.cycles = 1;
        e.getBursts().add(b);
    }

    private static void render(ParticleRendererSetting r, IMaterial material, boolean instanced) {
        // Clears the default materials first, so the emitter draws with exactly one material.
        r.getMaterials().clear();
        r.getMaterials().add(new MaterialSetting(material));
        r.setLayer(RendererSetting.Layer.Translucent);
        // All emitters use the Translucent layer, which the OIT passes handle in the OIT rounds.
        r.setUseGPUInstance(instanced);
    }

    private static IMaterial material(Material material) {
        return switch (material) {
            case TEXTURE -> new TextureMaterial(Photon.id("textures/particle/white.png"));
            case KILA -> kila();
            // Refers to the file by path, so the graph written in writeGraph must already exist
            // when this material is used.
            case GRAPH -> new ShaderGraphMaterial(new FilePath(GRAPH));
        };
    }

    /**
     * A green Kila material whose intensity is bound to the particle's life.
     */
    private static KilaMaterial kila() {
        var m = new KilaMaterial();
        // White texture times a pure green colour. Intensity starts at 0 and is bound to LIFE with
        // a factor of 1, so green brightness rises with T the way the texture rounds' gradient
        // does.
        m.main.texture.texture = KilaTextures.WHITE;
        m.color = new HDRColor(0, 1, 0, 1, 1);
        m.intensity.value = 0;
        m.intensity.bind(KilaDriver.Source.LIFE, 1);
        return m;
    }

    /**
     * Exports the Kila material as a shader graph and writes it to {@code GRAPH}.
     */
    private static void writeGraph(TestContext ctx) {
        try {
            Files.createDirectories(GRAPH.getParentFile().toPath());
            var tag = new CompoundTag();
            // The graph is exported from a fresh Kila material, so the GRAPH rounds should draw
            // the same green ramp as the KILA rounds.
            tag.put("data", ShaderGraphResource.INSTANCE.serializeGraph(KilaGraphExport.export(kila()).graph()));
            tag.putString("type", ShaderGraphResource.INSTANCE.getName());
            NbtIo.write(tag, GRAPH.toPath());
            // Drop whatever the runtime cached for this path before.
            ShaderGraphRuntime.invalidate(new FilePath(GRAPH));
        } catch (IOException e) {
            // Fails the step with the exception text, so later GRAPH rounds are not reached with a
            // missing file.
            ctx.require("the graph was written: " + e, false);
        }
    }

    private static void stop(TestContext ctx) {
        var executor = (BlockEffectExecutor) ctx.get("effect");
        // Destroys by force so no particle outlives the round. It does nothing when no effect was
        // started or its runtime is already gone.
        if (executor != null && executor.getRuntime() != null) executor.getRuntime().destroy(true);
        // The key is removed even when no effect was stored, so runtime fails cleanly afterwards.
        ctx.state().remove("effect");
    }

    private static FXRuntime runtime(TestContext ctx) {
        var executor = (BlockEffectExecutor) ctx.get("effect");
        // Fails the current step with a clear message instead of letting a missing effect throw
        // later.
        ctx.require("an effect is playing", executor != null && executor.getRuntime() != null);
        return executor.getRuntime();
    }

    /**
     * The first live tile particle of the slot's emitter, or null.
     */
    @Nullable
    private static TileParticle particle(TestContext ctx, Slot slot) {
        // The instanceof pattern covers both a missing object and an object that is not a particle
        // emitter.
        if (!(runtime(ctx).objects.get(slot.id) instanceof ParticleEmitter emitter)) return null;
        for (var queue : emitter.getParticles().values()) {
            for (var particle : queue) {
                // Removed particles can still sit in the queues, so they are skipped; with one
                // particle per quad emitter, the first live tile is that quad.
                if (particle instanceof TileParticle tile && !tile.isRemoved()) return tile;
            }
        }
        return null;
    }

    private static Map<Slot, Float> tOf(TestContext ctx) {
        var t = new EnumMap<Slot, Float>(Slot.class);
        for (var slot : Slot.values()) {
            var particle = particle(ctx, slot);
            // A dead quad gets no entry rather than a null value; check and checkDrain test for
            // presence with size and containsKey.
            if (particle != null) t.put(slot, particle.getT(0.5f));
        }
        return t;
    }

    /**
     * Clears the room, lays a stone floor and puts a stone wall behind the quads.
     */
    private static void build(ServerLevel level, BlockPos origin) {
        for (int x = -10; x <= 10; x++) {
            for (int z = -2; z <= 20; z++) {
                for (int y = 1; y <= 10; y++) {
                    // Flag 2 sends the change to clients without neighbour updates, so the room
                    // appears without block updates spreading through it.
                    level.setBlock(origin.offset(x, y, z), Blocks.AIR.defaultBlockState(), 2);
                }
                level.setBlock(origin.offset(x, 0, z), Blocks.STONE.defaultBlockState(), 2);
            }
        }
        for (int x = -10; x <= 10; x++) {
            for (int y = 1; y <= 10; y++) {
                // The wall at z = 13 sits behind the quads at z = 9.5 and gives the screenshot a
                // stone background to sample against.
                level.setBlock(origin.offset(x, y, 13), Blocks.STONE.defaultBlockState(), 2);
            }
        }
    }

    private static Vec3 centre(Slot slot) {
        // Matches start's executor position plus the slot's local x. For LOOP at x = -3 this is
        // the origin corner plus (-2.5, 2.6, 9.5).
        return Vec3.atLowerCornerOf(ORIGIN.get()).add(0.5 + slot.x, 2.6, 9.5);
    }

    private static int green(int rgb) {
        // Takes bits 8 to 15 of a packed RGB value; for 0x3366CC this gives 0x66, or 102.
        return (rgb >> 8) & 0xFF;
    }

    private static void check(TestContext ctx) {
        for (var round : ROUNDS) {
            var tag = round.tag();
            var seen = SEEN.get(tag);
            // The pack rounds only run when the shader pack is present.
            if (seen == null) {
                // Pack rounds may be missing because no pack was found; any other missing round is
                // a failure.
                if (!round.pack()) ctx.check(tag + " ran", false, "ran", "missing");
                continue;
            }
            var image = ScreenshotCompare.load(ctx, tag);
            if (image == null) {
                ctx.check(tag + " was captured", false, "an image", "missing");
                continue;
            }
            var t = seen.t();
            // All four quads must be alive, or the T checks below would read nulls.
            if (t.size() != Slot.values().length) {
                ctx.check(tag + ": every quad is alive when frozen", false, Slot.values().length, t.keySet());
                continue;
            }
            // Both thresholds come from the shared freeze age. A 40-tick loop frozen a little
            // after 40 ticks has restarted near the bottom of its cycle, while the ping-pong has
            // turned and is heading back down from the top.
            ctx.check(tag + ": the looping quad started over", t.get(Slot.LOOP) < 0.4f, "< 0.4", t.get(Slot.LOOP));
            ctx.check(tag + ": the ping-pong quad is on its way back", t.get(Slot.PING_PONG) > 0.6f, "> 0.6", t.get(Slot.PING_PONG));

            var rgb = new EnumMap<Slot, Integer>(Slot.class);
            for (var slot : Slot.values()) rgb.put(slot, FrameSeamsScenario.sample(ctx, image, centre(slot)));
            var summary = describe(rgb, t);
            var low = green(rgb.get(Slot.ONCE_LOW));
            var high = green(rgb.get(Slot.ONCE_HIGH));
            // The references must differ by more than 60 green levels, or the interpolation below
            // would divide a small colour difference by the T gap.
            ctx.check(tag + ": the references are as bright as their T", high > low + 60,
                    "brighter at T " + t.get(Slot.ONCE_HIGH) + " than at " + t.get(Slot.ONCE_LOW),
                    summary);

            // Under the shader pack only the order of brightness is checked.
            if (round.pack()) {
                // A shader pack changes the colour curve, so only the order is checked: ping-pong,
                // high in its cycle, must be at least 40 levels greener than the restarted loop.
                ctx.check(tag + ": the ping-pong quad is brighter than the looping one", green(rgb.get(Slot.PING_PONG)) > green(rgb.get(Slot.LOOP)) + 40,
                        "brighter", summary);
                continue;
            }

            // The expected green of the cyclic quads is interpolated from the two Once references.
            var greenPerT = (high - low) / (t.get(Slot.ONCE_HIGH) - t.get(Slot.ONCE_LOW));
            // Example: low 64 at T 0.25 and high 194 at T 0.76 give greenPerT = 130 / 0.51 ≈ 255.
            // A loop at T 0.25 is then expected at 64 ± 28, and a ping-pong at T 0.75 at about 191
            // ± 28.
            for (var slot : new Slot[]{Slot.LOOP, Slot.PING_PONG}) {
                var expected = low + (t.get(slot) - t.get(Slot.ONCE_LOW)) * greenPerT;
                var actual = green(rgb.get(slot));
                ctx.check(tag + ": the " + slot.name().toLowerCase() + " quad is drawn at its T",
                        Math.abs(actual - expected) <= TOLERANCE, String.format("%.0f +- %d", expected, TOLERANCE),
                        actual + " (" + summary + ")");
            }
            // Proves that OIT rounds actually drew through the OIT passes in the last frame
            // instead of falling back.
            if (round.oit()) ctx.check(tag + ": it went through the OIT passes", seen.oitDraws() > 0, "> 0", seen.oitDraws());
            if (round.crowd()) {
                // On three or fewer cores the bake is not expected on workers, so the count is
                // only logged.
                if (Runtime.getRuntime().availableProcessors() > 3) {
                    ctx.check(tag + ": the frame baked on worker threads", seen.parallelDrains() > 0,
                            "> 0", seen.parallelDrains());
                } else {
                    ctx.log(tag + ": too few cores for the workers; the parallel bake is not checked");
                }
            }
        }
        checkDrain(ctx);
    }

    @SuppressWarnings("unchecked")
    private static void checkDrain(TestContext ctx) {
        // These come from the drain round's steps; any of them missing means that round stopped
        // early.
        var stop = (Map<Slot, Float>) ctx.get("drainStop");
        var mid = (Map<Slot, Float>) ctx.get("drainMid");
        var after = (Map<Slot, Float>) ctx.get("drainAfter");
        if (stop == null || mid == null || after == null) {
            ctx.check("the drain round ran", false, "ran", "missing");
            return;
        }
        // Boolean.TRUE.equals also handles an absent value, which counts as gone.
        var loopAlive = Boolean.TRUE.equals(ctx.get("drainLoopAlive"));
        ctx.check("drain: the looping quad lived on after the stop", loopAlive, "alive", loopAlive ? "alive" : "gone");
        if (stop.containsKey(Slot.LOOP) && mid.containsKey(Slot.LOOP)) {
            // Checked only if LOOP was alive at both points. Reading T as age over a 40-tick
            // cycle, about 0.25 at the stop and 0.65 at age 66 passes the +0.3 bar.
            ctx.check("drain: its T went on up through the cycle", mid.get(Slot.LOOP) > stop.get(Slot.LOOP) + 0.3f,
                    "> " + (stop.get(Slot.LOOP) + 0.3f), mid.get(Slot.LOOP));
        }
        var lastAge = (Float) ctx.get("drainLastAge");
        // Two full 40-tick cycles end at age 80. ONCE_LOW shares the cyclic quads' age, so its
        // last recorded age stands in for theirs, with two ticks of slack either way.
        ctx.check("drain: the cyclic quads died at the end of their cycle, at age 80",
                lastAge != null && lastAge >= 78 && lastAge <= 82, "80", lastAge);
        // Its 200-tick lifetime still has time left after the cyclic quads die.
        ctx.check("drain: the long reference lives on", after.containsKey(Slot.ONCE_LOW),
                "alive", after.keySet());
        var midImage = ScreenshotCompare.load(ctx, "drain_mid");
        var afterImage = ScreenshotCompare.load(ctx, "drain_after");
        if (midImage == null || afterImage == null) {
            ctx.check("the drain was captured", false, "images", "missing");
            return;
        }
        var stopped = FrameSeamsScenario.sample(ctx, midImage, centre(Slot.LOOP));
        // greenish on the middle screenshot shows the un-forced stop left the looping quad on
        // screen.
        ctx.check("drain: the stopped looping quad is still drawn", FrameSeamsScenario.greenish(stopped),
                "green", FrameSeamsScenario.hex(stopped));
        var loop = FrameSeamsScenario.sample(ctx, afterImage, centre(Slot.LOOP));
        var pingPong = FrameSeamsScenario.sample(ctx, afterImage, centre(Slot.PING_PONG));
        var low = FrameSeamsScenario.sample(ctx, afterImage, centre(Slot.ONCE_LOW));
        // After the cyclic quads die, their pixel centres must show the wall again, while the long
        // reference's centre stays green.
        ctx.check("drain: then the looping quad is gone", !FrameSeamsScenario.greenish(loop),
                "the wall", FrameSeamsScenario.hex(loop));
        ctx.check("drain: and the ping-pong one", !FrameSeamsScenario.greenish(pingPong),
                "the wall", FrameSeamsScenario.hex(pingPong));
        ctx.check("drain: the long reference is still drawn", FrameSeamsScenario.greenish(low),
                "green", FrameSeamsScenario.hex(low));
    }

    /**
     * Builds one line listing each slot's T to three decimals and its sampled colour, used as the
     * actual value in failed checks.
     */
    private static String describe(Map<Slot, Integer> rgb, Map<Slot, Float> t) {
        var out = new StringBuilder();
        for (var slot : Slot.values()) {
            if (!out.isEmpty()) out.append(", ");
            out.append(slot.name().toLowerCase()).append(" T ").append(String.format("%.3f", t.get(slot)))
                    .append(' ').append(FrameSeamsScenario.hex(rgb.get(slot)));
        }
        return out.toString();
    }
}
