/*
 * Renderer settings for particle emitters: one draw pass for each listed material, and a choice
 * between one instanced batch per pass or one draw per particle.
 */
package com.lowdragmc.photon.client.gameobject.emitter.particle;

import com.lowdragmc.photon.client.gameobject.emitter.data.MaterialSetting;
import com.lowdragmc.photon.client.gameobject.emitter.data.RendererSetting;
import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

@Getter
@Setter
public class ParticleRendererSetting extends RendererSetting {
    private final List<MaterialSetting> materials = new ArrayList<>();
    private boolean useGPUInstance;
}
