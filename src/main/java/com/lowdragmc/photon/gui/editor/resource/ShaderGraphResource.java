/*
 * Converts shader graphs to and from NBT. Each node becomes a compound under the keys "0", "1" and
 * so on, holding the op name and four value floats, v0 to v3; a textured node also holds namespace
 * and path. Reading walks the keys back in order.
 */
package com.lowdragmc.photon.gui.editor.resource;

import com.lowdragmc.photon.client.shadergraph.ShaderGraph;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import org.joml.Vector4f;

import java.util.ArrayList;

public class ShaderGraphResource {
    public static final ShaderGraphResource INSTANCE = new ShaderGraphResource();

    public String getName() {
        // This is the type tag the loader checks a file against.
        return "shader_graph";
    }

    public String getFileExtension() {
        return ".sg";
    }

    public CompoundTag serializeGraph(ShaderGraph graph) {
        var tag = new CompoundTag();
        for (int i = 0; i < graph.nodes().size(); i++) {
            var node = graph.nodes().get(i);
            var n = new CompoundTag();
            n.putString("op", node.op().name());
            for (int c = 0; c < 4; c++) n.putFloat("v" + c, node.value().get(c));
            if (node.texture() != null) {
                n.putString("namespace", node.texture().namespace());
                n.putString("path", node.texture().path());
            }
            // Keys are consecutive from 0, so the reader can stop at the first gap.
            tag.put("" + i, n);
        }
        return tag;
    }

    public ShaderGraph deserializeGraph(CompoundTag tag) {
        var nodes = new ArrayList<ShaderGraph.Node>();
        // Nodes "0", "1", ... to the first missing.
        for (int i = 0; tag.getCompound("" + i).getString("op").length() > 0; i++) {
            var n = tag.getCompound("" + i);
            // A node written without a texture has no path, so it reads back with a null texture.
            var texture = n.getString("path").isEmpty() ? null : new ResourceLocation(n.getString("namespace"), n.getString("path"));
            // Ops map back by enum name; an unknown name throws, and the cache loader turns that
            // into an empty result.
            nodes.add(new ShaderGraph.Node(ShaderGraph.Op.valueOf(n.getString("op")),
                    new Vector4f(n.getFloat("v0"), n.getFloat("v1"), n.getFloat("v2"), n.getFloat("v3")), texture));
        }
        return new ShaderGraph(nodes);
    }
}
