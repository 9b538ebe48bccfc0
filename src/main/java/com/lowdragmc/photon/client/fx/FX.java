package com.lowdragmc.photon.client.fx;

import com.lowdragmc.photon.client.gameobject.GameObject;
import lombok.Getter;

import java.util.ArrayList;
import java.util.List;

// An effect: the objects it is made of, which a runtime plays.
public class FX {
    @Getter
    private final FxData fxData = new FxData(new ArrayList<>());

    public record FxData(List<GameObject> objects) {
    }
}
