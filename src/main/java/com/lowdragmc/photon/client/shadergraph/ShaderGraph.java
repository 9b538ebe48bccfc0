package com.lowdragmc.photon.client.shadergraph;

import net.minecraft.resources.ResourceLocation;
import org.joml.Vector4f;

import java.util.ArrayDeque;
import java.util.List;

// RGBA nodes run per particle on a stack: values push, ADD and MULTIPLY pop two and push one, and the last value is
// the output. The renderer multiplies the bound texture in, so a texture node names it and pushes white.
public record ShaderGraph(List<Node> nodes) {
    public enum Op {
        CONSTANT, LIFE, ADD, MULTIPLY, TEXTURE
    }

    public record Node(Op op, Vector4f value, ResourceLocation texture) {
        public Node(Op op, Vector4f value) {
            this(op, value, null);
        }

        public Node(Op op) {
            this(op, new Vector4f());
        }
    }

    public Vector4f evaluate(float t) {
        var stack = new ArrayDeque<Vector4f>();
        for (var node : nodes) {
            stack.push(switch (node.op()) {
                case CONSTANT -> new Vector4f(node.value());
                case LIFE -> new Vector4f(t);
                case ADD -> stack.pop().add(stack.pop());
                case MULTIPLY -> stack.pop().mul(stack.pop());
                case TEXTURE -> new Vector4f(1);
            });
        }
        return stack.pop();
    }

    public ResourceLocation texture() {
        return nodes.stream().filter(n -> n.op() == Op.TEXTURE).map(Node::texture).findFirst().orElse(null);
    }
}
