package com.lowdragmc.photon.client.shadergraph;

import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;
import org.joml.Vector4f;

import java.util.List;

/**
 * A material graph: RGBA nodes evaluated in order for each particle, the last one the output; a node reads only
 * nodes before it. The renderer multiplies the bound texture in, so a texture node names that texture and counts
 * as white here: it is a factor of the output.
 */
public record ShaderGraph(List<Node> nodes) {
    public enum Op {
        CONSTANT, LIFE, ADD, MULTIPLY, TEXTURE
    }

    // ADD and MULTIPLY read nodes a and b; value is a CONSTANT's.
    public record Node(Op op, int a, int b, Vector4f value, @Nullable ResourceLocation texture) {
    }

    // The output at the particle's T; LIFE gives T in every channel.
    public Vector4f evaluate(float t) {
        var out = new Vector4f[nodes.size()];
        for (int i = 0; i < out.length; i++) {
            var n = nodes.get(i);
            out[i] = switch (n.op()) {
                case CONSTANT -> n.value();
                case LIFE -> new Vector4f(t);
                case ADD -> out[n.a()].add(out[n.b()], new Vector4f());
                case MULTIPLY -> out[n.a()].mul(out[n.b()], new Vector4f());
                case TEXTURE -> new Vector4f(1);
            };
        }
        return new Vector4f(out[out.length - 1]);
    }

    // A graph draws with its texture node's texture, and without one draws nothing.
    @Nullable
    public ResourceLocation texture() {
        return nodes.stream().filter(n -> n.op() == Op.TEXTURE).map(Node::texture).findFirst().orElse(null);
    }
}
