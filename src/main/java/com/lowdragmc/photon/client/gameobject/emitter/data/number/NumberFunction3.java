package com.lowdragmc.photon.client.gameobject.emitter.data.number;

// Three values, one for each axis.
public record NumberFunction3(float x, float y, float z) {
}
