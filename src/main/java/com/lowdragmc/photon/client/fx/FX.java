/*
 * Defines an effect as the list of game objects that a runtime plays; each runtime uses these same
 * objects.
 */
package com.lowdragmc.photon.client.fx;

import com.lowdragmc.photon.client.gameobject.GameObject;
import lombok.Getter;

import java.util.ArrayList;
import java.util.List;

public class FX {
    @Getter
    private final FxData fxData = new FxData(new ArrayList<>());

    public record FxData(List<GameObject> objects) {
    }
}
