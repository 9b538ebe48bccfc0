package com.lowdragmc.photon.client.gameobject.particle;

import com.lowdragmc.photon.client.fx.BlockEffectExecutor;
import com.lowdragmc.photon.client.fx.FX;
import com.lowdragmc.photon.client.fx.FXRuntime;
import com.lowdragmc.photon.client.gameobject.emitter.data.EmissionSetting;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.NumberFunction;
import com.lowdragmc.photon.client.gameobject.emitter.particle.ParticleEmitter;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LifetimeRulesTest {
    private FXRuntime runtime;

    // Plays one particle of the mode with a lifetime of 40, and ticks until it is that old.
    private Particle play(ParticleLifetime.Mode mode, float age) {
        if (runtime != null) runtime.destroy(true);
        var emitter = new ParticleEmitter();
        emitter.config.setLifetimeMode(mode);
        emitter.config.setStartLifetime(NumberFunction.constant(40));
        emitter.config.emission.setEmissionRate(NumberFunction.constant(0));
        var burst = new EmissionSetting.Burst();
        burst.setCount(NumberFunction.constant(1));
        emitter.config.emission.getBursts().add(burst);
        var fx = new FX();
        fx.getFxData().objects().add(emitter);
        var executor = new BlockEffectExecutor(fx, new ServerLevel(), new BlockPos(0, 0, 0));
        executor.start();
        runtime = executor.getRuntime();
        FXRuntime.tickAll();
        var particle = emitter.getParticles().values().iterator().next().peek();
        while (particle.getAge() < age) FXRuntime.tickAll();
        return particle;
    }

    @AfterEach
    void stop() {
        runtime.destroy(true);
    }

    @Test
    void tFollowsTheMode() {
        assertEquals(0.25f, play(ParticleLifetime.Mode.Loop, 50).getT(1));
        assertEquals(0.75f, play(ParticleLifetime.Mode.PingPong, 50).getT(1));
        var once = play(ParticleLifetime.Mode.Once, 20);
        assertEquals(0.5f, once.getT(1));
        // Between the last two ticks, at ages 19 and 20.
        assertEquals(0.4875f, once.getT(0.5f));
    }

    @Test
    void onceDiesAtItsLifetime() {
        var particle = play(ParticleLifetime.Mode.Once, 39);
        assertFalse(particle.isRemoved());
        FXRuntime.tickAll();
        assertTrue(particle.isRemoved());
    }

    @Test
    void aStopLetsCyclicParticlesFinishTheirCycle() {
        var particle = play(ParticleLifetime.Mode.PingPong, 50);
        runtime.destroy(false);
        while (particle.getAge() < 79) FXRuntime.tickAll();
        assertFalse(particle.isRemoved());
        FXRuntime.tickAll();
        assertTrue(particle.isRemoved());
        assertFalse(runtime.isAlive());
    }

    @Test
    void rateZeroFreezes() {
        var particle = play(ParticleLifetime.Mode.Loop, 10);
        runtime.setRate(0);
        for (int i = 0; i < 100; i++) FXRuntime.tickAll();
        assertEquals(10, particle.getAge());
        assertEquals(0.25f, particle.getT(0.5f));
    }
}
