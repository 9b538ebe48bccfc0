/*
 * Spawns, advances and draws flat particles inside a box around the effect's origin. Each tick it
 * ages every particle and drops the dead ones. While emitting, it adds the step's owed emission to
 * a fractional carry and spawns one particle for each whole unit, into the queue of the renderer's
 * layer. Stopping ends emission and tells particles to stop, and the emitter is finished once none
 * is left. Each frame it bakes the particles into instances for every material pass, colours each
 * one at its life fraction, and hands the draws to the transparency sorter.
 */
package com.lowdragmc.photon.client.gameobject.emitter.particle;

import com.lowdragmc.photon.client.gameobject.GameObject;
import com.lowdragmc.photon.client.gameobject.emitter.data.EmissionSetting;
import com.lowdragmc.photon.client.gameobject.emitter.data.RendererSetting;
import com.lowdragmc.photon.client.gameobject.emitter.data.material.IMaterial;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.NumberFunction;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.NumberFunction3;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.color.Gradient;
import com.lowdragmc.photon.client.gameobject.particle.Particle;
import com.lowdragmc.photon.client.gameobject.particle.ParticleLifetime;
import com.lowdragmc.photon.client.gameobject.particle.TileParticle;
import com.lowdragmc.photon.client.render.PhotonBakeWork;
import com.lowdragmc.photon.client.render.PhotonOit;
import lombok.Getter;
import lombok.Setter;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import org.joml.Vector3f;
import org.joml.Vector4f;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ThreadLocalRandom;

// Draws its particles in start colour x colour over lifetime x material at their T.
public class ParticleEmitter extends GameObject {
    /**
     * The config is read again on every tick and spawn, so changes take effect on the next step.
     */
    public final Config config = new Config();
    @Getter
    private final Map<RendererSetting.Layer, Queue<Particle>> particles = new EnumMap<>(RendererSetting.Layer.class);
    /**
     * time is the emitter's age, growing by rate each tick; due carries owed fractions between
     * ticks, so a rate of 0.3 spawns on the fourth tick (0.3, 0.6, 0.9, 1.2).
     */
    private float time, due;
    /**
     * stop clears this flag and nothing sets it again, so a stopped emitter never restarts.
     */
    private boolean emitting = true;

    // Start values are read at the fraction of the loop.
    @Setter
    public static class Config {
        /**
         * When false, emission stops on the first tick that time reaches duration.
         */
        boolean looping = true;
        /**
         * The loop length in emitter time; for example, 100 at rate 1 is 100 ticks.
         */
        float duration = 100;
        /**
         * The age at which a Once particle is removed, and the cycle length for the cyclic modes.
         */
        NumberFunction startLifetime = NumberFunction.constant(100);
        ParticleLifetime.Mode lifetimeMode = ParticleLifetime.Mode.Once;
        NumberFunction startSpeed = NumberFunction.constant(0);
        NumberFunction3 startSize = new NumberFunction3(1, 1, 1);
        /**
         * The cap is counted over all layers' queues together.
         */
        int maxParticles = 1000;
        /**
         * As ARGB, -1 is opaque white, which rgba unpacks to (1, 1, 1, 1).
         */
        Gradient startColor = NumberFunction.color(-1);
        public final Shape shape = new Shape();
        public final EmissionSetting emission = new EmissionSetting();
        public final ColorOverLifetime colorOverLifetime = new ColorOverLifetime();
        public final ParticleRendererSetting renderer = new ParticleRendererSetting();
    }

    @Setter
    public static class Shape {
        /**
         * The full size of the spawn box on each axis, centred on the origin plus the local
         * position.
         */
        NumberFunction3 scale = new NumberFunction3(1, 1, 1);
    }

    @Setter
    public static class ColorOverLifetime {
        boolean enable;
        Gradient color = NumberFunction.color(-1);
    }

    @Override
    public void tick(Vector3f origin, float rate) {
        for (var queue : particles.values()) {
            queue.forEach(particle -> particle.tick(rate));
            // Removal happens in its own pass after every particle has ticked, so forEach never
            // sees the queue change.
            queue.removeIf(Particle::isRemoved);
        }
        // The emitting check means stop runs only once.
        if (emitting && !config.looping && time >= config.duration) stop();
        if (!emitting) return;
        var loop = time % config.duration;
        due += config.emission.emitted(loop, rate, config.duration);
        // Each whole unit owed spawns one particle at the loop fraction; the remainder below 1
        // carries to the next tick.
        for (; due >= 1; due--) spawn(origin, loop / config.duration);
        // time advances after emission, so the first tick reads time 0 and a burst at 0 fires.
        time += rate;
    }

    private void spawn(Vector3f origin, float t) {
        // When the cap is reached, the particle is dropped but the loop still counts it, so owed
        // particles are not held back for later.
        if (particles.values().stream().mapToInt(Collection::size).sum() >= config.maxParticles) return;
        var box = config.shape.scale;
        var random = ThreadLocalRandom.current();
        // Each axis is uniform in [-0.5, 0.5) times the box; a scale of 2 spreads x over [-1, 1)
        // around the origin.
        var position = new Vector3f(random.nextFloat() - 0.5f, random.nextFloat() - 0.5f, random.nextFloat() - 0.5f)
                .mul(box.x(), box.y(), box.z()).add(origin).add(transform().localPosition());
        // Particles start moving up the emitter's Y.
        var velocity = new Vector3f(0, config.startSpeed.get(t), 0);
        // Width and height come from the size's x and y, and colour and lifetime are read at the
        // loop fraction.
        particles.computeIfAbsent(config.renderer.getLayer(), layer -> new ArrayDeque<>()).add(new TileParticle(position, velocity,
                config.startSize.x(), config.startSize.y(), config.startColor.getColor(t), config.startLifetime.get(t), config.lifetimeMode));
    }

    @Override
    public void stop() {
        emitting = false;
        // Once particles keep their end age; cyclic ones get a new end at the close of their
        // current cycle.
        particles.values().forEach(queue -> queue.forEach(Particle::stop));
    }

    @Override
    public boolean isFinished() {
        // An emitter that never spawned is finished as soon as it stops, since it has no queues.
        return !emitting && particles.values().stream().allMatch(Queue::isEmpty);
    }

    @Override
    public void render(float partialTick) {
        // Every particle spawned here is a TileParticle, which the cast needs; this one snapshot
        // serves all material passes.
        var live = particles.values().stream().flatMap(Collection::stream).map(TileParticle.class::cast).toList();
        var renderer = Minecraft.getInstance().gameRenderer;
        var camera = renderer.getMainCamera();
        var setting = config.renderer;
        for (var pass : setting.getMaterials()) {
            var material = pass.material();
            var texture = material.texture();
            // A pass without a texture draws nothing, and with no particles there is nothing to
            // bake.
            if (texture == null || live.isEmpty()) continue;
            // The instances keep the particles' order, and colour is computed again for each pass
            // because every material tints differently.
            var instances = PhotonBakeWork.bake(live, p -> new GameRenderer.Instance(p.getPosition(), p.getWidth(), p.getHeight(), color(p, material, partialTick)));
            if (setting.isUseGPUInstance()) {
                // The batch is one draw, and sorts by its farthest particle.
                var depth = instances.stream().map(i -> depth(camera, i.centre())).reduce(Float::max).orElseThrow();
                PhotonOit.draw(setting.getLayer(), depth, () -> renderer.drawInstances(instances, texture));
            } else {
                // The CPU path draws each quad on its own, sorted by its own depth.
                for (var i : instances) PhotonOit.draw(setting.getLayer(), depth(camera, i.centre()), () -> renderer.drawInstances(List.of(i), texture));
            }
        }
    }

    private static float depth(GameRenderer.Camera camera, Vector3f point) {
        // Distance along the camera's view direction: positive in front, larger when farther, and
        // negative behind the camera.
        return new Vector3f(point).sub(camera.position()).dot(camera.forward());
    }

    private int color(TileParticle p, IMaterial material, float partialTick) {
        // The age is interpolated between the last two ticks, so colour changes smoothly from
        // frame to frame.
        var t = p.getT(partialTick);
        var rgba = rgba(p.getColor()).mul(material.tint(t));
        if (config.colorOverLifetime.enable) rgba.mul(rgba(config.colorOverLifetime.color.getColor(t)));
        // Channels are clamped before packing, so an HDR tint above 1 saturates; for example,
        // white times tint 2 gives 255.
        return channel(rgba.w) << 24 | channel(rgba.x) << 16 | channel(rgba.y) << 8 | channel(rgba.z);
    }

    private static Vector4f rgba(int argb) {
        // The unsigned shift keeps alpha in 0..255, whereas a signed shift of -1 would give -1.
        return new Vector4f(argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF, argb >>> 24).div(255);
    }

    private static int channel(float v) {
        // Examples: 0.5 gives round(127.5) = 128, -0.2 gives 0 and 1.4 gives 255.
        return Math.round(Math.min(Math.max(v, 0), 1) * 255);
    }
}
