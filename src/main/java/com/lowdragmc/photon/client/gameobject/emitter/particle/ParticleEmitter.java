package com.lowdragmc.photon.client.gameobject.emitter.particle;

import com.lowdragmc.photon.client.gameobject.GameObject;
import com.lowdragmc.photon.client.gameobject.emitter.data.RendererSetting;
import com.lowdragmc.photon.client.gameobject.emitter.data.material.IMaterial;
import com.lowdragmc.photon.client.gameobject.particle.Particle;
import com.lowdragmc.photon.client.gameobject.particle.TileParticle;
import com.lowdragmc.photon.client.render.PhotonBakeWork;
import com.lowdragmc.photon.client.render.PhotonOit;
import lombok.Getter;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import org.joml.Vector3f;
import org.joml.Vector4f;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.Queue;
import java.util.Random;

/**
 * Emits tile particles and draws them, each coloured start colour × colour over lifetime × material at its T.
 */
public class ParticleEmitter extends GameObject {
    public final ParticleConfig config = new ParticleConfig();
    @Getter
    private final Map<RendererSetting.Layer, Queue<Particle>> particles = new EnumMap<>(RendererSetting.Layer.class);
    private final Random random = new Random();
    /**
     * Its age in ticks, and the particles due but not yet made.
     */
    private float time, due;
    private boolean emitting = true;

    @Override
    public void tick(Vector3f origin, float rate) {
        for (var queue : particles.values()) {
            for (var particle : queue) particle.tick(rate);
            queue.removeIf(Particle::isRemoved);
        }
        if (emitting && !config.looping && time >= config.duration) stop();
        if (!emitting) return;
        var loop = time % config.duration;
        due += config.emission.emitted(loop, rate, config.duration);
        for (; due >= 1; due--) spawn(origin, loop / config.duration);
        time += rate;
    }

    private void spawn(Vector3f origin, float t) {
        if (particles.values().stream().mapToInt(Collection::size).sum() >= config.maxParticles) return;
        var box = config.shape.scale;
        var position = new Vector3f(origin).add(transform().localPosition())
                .add((random.nextFloat() - 0.5f) * box.x(), (random.nextFloat() - 0.5f) * box.y(), (random.nextFloat() - 0.5f) * box.z());
        // Particles start moving up, along the emitter's Y.
        var velocity = new Vector3f(0, config.startSpeed.get(t), 0);
        var size = config.startSize;
        particles.computeIfAbsent(config.renderer.getLayer(), layer -> new ArrayDeque<>()).add(new TileParticle(position, velocity,
                size.x(), size.y(), config.startColor.getColor(t), config.startLifetime.get(t), config.lifetimeMode));
    }

    @Override
    public void stop() {
        emitting = false;
        particles.values().forEach(queue -> queue.forEach(Particle::stop));
    }

    @Override
    public void clear() {
        emitting = false;
        particles.clear();
    }

    @Override
    public boolean isFinished() {
        return !emitting && particles.values().stream().allMatch(Queue::isEmpty);
    }

    private record Quad(Vector3f[] corners, int argb, float depth) {
    }

    @Override
    public void render(float partialTick) {
        var live = particles.values().stream().flatMap(Collection::stream).map(TileParticle.class::cast).toList();
        var renderer = Minecraft.getInstance().gameRenderer;
        var camera = renderer.getMainCamera();
        var setting = config.renderer;
        for (var pass : setting.getMaterials()) {
            var material = pass.material();
            var texture = material.texture();
            if (texture == null || live.isEmpty()) continue;
            if (setting.isUseGPUInstance()) {
                var instances = PhotonBakeWork.bake(live, p -> new GameRenderer.Instance(p.getPosition(partialTick), p.getWidth(), p.getHeight(), color(p, material, partialTick)));
                // The batch is one draw, and sorts by its farthest particle.
                var depth = instances.stream().map(i -> depth(camera, i.centre())).reduce(Float::max).orElse(0f);
                PhotonOit.draw(setting.getLayer(), depth, () -> renderer.drawInstances(instances, texture));
            } else {
                var quads = PhotonBakeWork.bake(live, p -> quad(camera, p, material, partialTick));
                for (var quad : quads) PhotonOit.draw(setting.getLayer(), quad.depth(), () -> renderer.drawQuad(quad.corners(), quad.argb(), texture));
            }
        }
    }

    private Quad quad(GameRenderer.Camera camera, TileParticle p, IMaterial material, float partialTick) {
        var c = p.getPosition(partialTick);
        var w = new Vector3f(camera.left()).mul(-p.getWidth() / 2);
        var h = new Vector3f(camera.up()).mul(p.getHeight() / 2);
        var corners = new Vector3f[]{new Vector3f(c).sub(w).sub(h), new Vector3f(c).add(w).sub(h), new Vector3f(c).add(w).add(h), new Vector3f(c).sub(w).add(h)};
        return new Quad(corners, color(p, material, partialTick), depth(camera, c));
    }

    private static float depth(GameRenderer.Camera camera, Vector3f point) {
        return new Vector3f(point).sub(camera.position()).dot(camera.forward());
    }

    private int color(TileParticle p, IMaterial material, float partialTick) {
        var t = p.getT(partialTick);
        var rgba = rgba(p.getColor()).mul(material.tint(t));
        if (config.colorOverLifetime.enable) rgba.mul(rgba(config.colorOverLifetime.color.getColor(t)));
        return channel(rgba.w) << 24 | channel(rgba.x) << 16 | channel(rgba.y) << 8 | channel(rgba.z);
    }

    private static Vector4f rgba(int argb) {
        return new Vector4f((argb >> 16 & 0xFF) / 255f, (argb >> 8 & 0xFF) / 255f, (argb & 0xFF) / 255f, (argb >>> 24) / 255f);
    }

    private static int channel(float v) {
        return Math.round(Math.min(Math.max(v, 0), 1) * 255);
    }
}
