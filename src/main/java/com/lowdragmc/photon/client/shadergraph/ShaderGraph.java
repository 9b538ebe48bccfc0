package com.lowdragmc.photon.client.shadergraph;

import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;
import org.joml.Vector4f;

import java.util.List;

/**
 * A material graph: RGBA nodes evaluated in order for each particle, the last one the output. A node reads only
 * nodes before it. The renderer multiplies the bound texture into what is drawn, so a texture node names that
 * texture and counts as white here: it is a factor of the output.
 */
public record ShaderGraph(List<Node> nodes) {
    public enum Op {
        CONSTANT, LIFE, ADD, MULTIPLY, TEXTURE
    }

    /**
     * {@code a} and {@code b} are the nodes that ADD and MULTIPLY read; {@code value} is a CONSTANT's.
     */
    public record Node(Op op, int a, int b, Vector4f value, @Nullable ResourceLocation texture) {
    }

    /**
     * The output at the particle's T; LIFE gives T in every channel.
     */
    public Vector4f evaluate(float t) {
        var out = new Vector4f[nodes.size()];
        for (int i = 0; i < out.length; i++) {
            var node = nodes.get(i);
            out[i] = switch (node.op()) {
                case CONSTANT -> new Vector4f(node.value());
                case LIFE -> new Vector4f(t);
                case ADD -> new Vector4f(out[node.a()]).add(out[node.b()]);
                case MULTIPLY -> new Vector4f(out[node.a()]).mul(out[node.b()]);
                case TEXTURE -> new Vector4f(1);
            };
        }
        return out.length == 0 ? new Vector4f() : out[out.length - 1];
    }

    /**
     * The texture of its texture node; a graph with none draws nothing.
     */
    @Nullable
    public ResourceLocation texture() {
        return nodes.stream().filter(n -> n.op() == Op.TEXTURE).map(Node::texture).findFirst().orElse(null);
    }
}
