/*
 * Three fixed floats, used as a size or a box scale per axis.
 */
package com.lowdragmc.photon.client.gameobject.emitter.data.number;

public record NumberFunction3(float x, float y, float z) {
}
