package com.lowdragmc.photon.client.gameobject.emitter.data.material.kila.export;

import com.lowdragmc.photon.client.gameobject.emitter.data.material.kila.KilaMaterial;
import com.lowdragmc.photon.client.shadergraph.ShaderGraph;
import com.lowdragmc.photon.client.shadergraph.ShaderGraph.Node;
import com.lowdragmc.photon.client.shadergraph.ShaderGraph.Op;
import net.minecraft.resources.ResourceLocation;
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
        var nodes = new ArrayList<Node>();
        var c = material.color;
        var texture = add(nodes, Op.TEXTURE, -1, -1, null, material.texture());
        var color = add(nodes, Op.CONSTANT, -1, -1, new Vector4f(c.r() * c.intensity(), c.g() * c.intensity(), c.b() * c.intensity(), c.a()), null);
        // The intensity scales the colour and not the alpha: its value carries alpha 1, each bound source alpha 0.
        var v = material.intensity.value;
        var intensity = add(nodes, Op.CONSTANT, -1, -1, new Vector4f(v, v, v, 1), null);
        for (var binding : material.intensity.getBindings()) {
            var source = add(nodes, switch (binding.source()) {
                case LIFE -> Op.LIFE;
            }, -1, -1, null, null);
            var s = binding.scale();
            var scale = add(nodes, Op.CONSTANT, -1, -1, new Vector4f(s, s, s, 0), null);
            intensity = add(nodes, Op.ADD, intensity, add(nodes, Op.MULTIPLY, source, scale, null, null), null, null);
        }
        add(nodes, Op.MULTIPLY, add(nodes, Op.MULTIPLY, texture, color, null, null), intensity, null, null);
        return new Result(new ShaderGraph(List.copyOf(nodes)));
    }

    private static int add(List<Node> nodes, Op op, int a, int b, Vector4f value, ResourceLocation texture) {
        nodes.add(new Node(op, a, b, value, texture));
        return nodes.size() - 1;
    }
}
