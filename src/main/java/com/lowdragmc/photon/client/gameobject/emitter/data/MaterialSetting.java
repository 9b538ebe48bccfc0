package com.lowdragmc.photon.client.gameobject.emitter.data;

import com.lowdragmc.photon.client.gameobject.emitter.data.material.IMaterial;

// One material pass of a renderer.
public record MaterialSetting(IMaterial material) {
}
