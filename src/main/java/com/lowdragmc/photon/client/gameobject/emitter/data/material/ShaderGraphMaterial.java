/*
 * A material backed by a shader graph file, fetched through the shared cache on each call.
 */
package com.lowdragmc.photon.client.gameobject.emitter.data.material;

import com.lowdragmc.lowdraglib2.editor.resource.FilePath;
import com.lowdragmc.photon.client.shadergraph.ShaderGraph;
import com.lowdragmc.photon.client.shadergraph.runtime.ShaderGraphRuntime;
import net.minecraft.resources.ResourceLocation;
import org.joml.Vector4f;

public record ShaderGraphMaterial(FilePath path) implements IMaterial {
    @Override
    public ResourceLocation texture() {
        // A missing or unreadable graph yields no texture, so the emitter skips the pass.
        return ShaderGraphRuntime.get(path).map(ShaderGraph::texture).orElse(null);
    }

    @Override
    public Vector4f tint(float t) {
        // A missing graph tints with all zeros, which makes every channel zero.
        return ShaderGraphRuntime.get(path).map(graph -> graph.evaluate(t)).orElseGet(Vector4f::new);
    }
}
