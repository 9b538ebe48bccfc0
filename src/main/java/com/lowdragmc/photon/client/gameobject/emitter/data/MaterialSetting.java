/*
 * One rendering pass of an emitter, drawn with the given material.
 */
package com.lowdragmc.photon.client.gameobject.emitter.data;

import com.lowdragmc.photon.client.gameobject.emitter.data.material.IMaterial;

public record MaterialSetting(IMaterial material) {
}
