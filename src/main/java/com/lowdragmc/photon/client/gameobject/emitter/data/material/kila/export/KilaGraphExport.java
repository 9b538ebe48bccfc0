package com.lowdragmc.photon.client.gameobject.emitter.data.material.kila.export;

import com.lowdragmc.photon.client.gameobject.emitter.data.material.kila.KilaMaterial;
import com.lowdragmc.photon.client.shadergraph.ShaderGraph;
import com.lowdragmc.photon.client.shadergraph.ShaderGraph.Node;
import com.lowdragmc.photon.client.shadergraph.ShaderGraph.Op;
import org.joml.Vector4f;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a Kila material into a shader graph that computes the same colour.
 */
public class KilaGraphExport {
    public record Result(ShaderGraph graph) {
    }

    public static Result export(KilaMaterial material) {
        var nodes = new ArrayList<>(List.of(new Node(Op.TEXTURE, 0, 0, new Vector4f(), material.texture())));
        var c = material.color;
        var i = c.intensity();
        var color = add(nodes, Op.MULTIPLY, 0, add(nodes, Op.CONSTANT, 0, 0, new Vector4f(c.r() * i, c.g() * i, c.b() * i, c.a())), null);
        // The intensity scales the colour and not the alpha: its value carries alpha 1, each bound source alpha 0.
        var v = material.intensity.value;
        var intensity = add(nodes, Op.CONSTANT, 0, 0, new Vector4f(v, v, v, 1));
        for (var binding : material.intensity.getBindings()) {
            var source = add(nodes, Op.LIFE, 0, 0, null);
            var s = binding.scale();
            intensity = add(nodes, Op.ADD, intensity, add(nodes, Op.MULTIPLY, source, add(nodes, Op.CONSTANT, 0, 0, new Vector4f(s, s, s, 0)), null), null);
        }
        add(nodes, Op.MULTIPLY, color, intensity, null);
        return new Result(new ShaderGraph(nodes));
    }

    private static int add(List<Node> nodes, Op op, int a, int b, Vector4f value) {
        nodes.add(new Node(op, a, b, value == null ? new Vector4f() : value, null));
        return nodes.size() - 1;
    }
}
