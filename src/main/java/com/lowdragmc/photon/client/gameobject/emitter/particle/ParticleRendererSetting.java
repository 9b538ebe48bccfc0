package com.lowdragmc.photon.client.gameobject.emitter.particle;

import com.lowdragmc.photon.client.gameobject.emitter.data.MaterialSetting;
import com.lowdragmc.photon.client.gameobject.emitter.data.RendererSetting;
import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

/**
 * How particles are drawn: one pass per material, as quads baked on the CPU or as instances that the renderer
 * builds its quads from.
 */
@Getter
@Setter
public class ParticleRendererSetting extends RendererSetting {
    private final List<MaterialSetting> materials = new ArrayList<>();
    private boolean useGPUInstance;
}
