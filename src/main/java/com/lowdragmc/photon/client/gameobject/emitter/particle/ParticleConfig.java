package com.lowdragmc.photon.client.gameobject.emitter.particle;

import com.lowdragmc.photon.client.gameobject.emitter.data.EmissionSetting;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.NumberFunction;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.NumberFunction3;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.color.Gradient;
import com.lowdragmc.photon.client.gameobject.particle.ParticleLifetime;
import lombok.Setter;

/**
 * A particle emitter's settings. Times are in ticks; the start values are read at the fraction of the loop that
 * the emitter is at.
 */
@Setter
public class ParticleConfig {
    boolean looping = true;
    float duration = 100;
    NumberFunction startLifetime = NumberFunction.constant(100);
    ParticleLifetime.Mode lifetimeMode = ParticleLifetime.Mode.Once;
    NumberFunction startSpeed = NumberFunction.constant(0);
    NumberFunction3 startSize = new NumberFunction3(1, 1, 1);
    int maxParticles = 1000;
    Gradient startColor = NumberFunction.color(-1);
    public final Shape shape = new Shape();
    public final EmissionSetting emission = new EmissionSetting();
    public final ColorOverLifetime colorOverLifetime = new ColorOverLifetime();
    public final ParticleRendererSetting renderer = new ParticleRendererSetting();

    /**
     * Particles start at random points of a box of this size round the emitter.
     */
    @Setter
    public static class Shape {
        NumberFunction3 scale = new NumberFunction3(1, 1, 1);
    }

    /**
     * When enabled, the colour is multiplied by this gradient at the particle's T.
     */
    @Setter
    public static class ColorOverLifetime {
        boolean enable;
        Gradient color = NumberFunction.color(-1);
    }
}
