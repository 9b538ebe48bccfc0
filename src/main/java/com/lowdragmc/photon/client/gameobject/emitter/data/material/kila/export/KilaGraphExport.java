/*
 * Turns the material into a stack shader graph whose evaluate gives the same result as the
 * material's tint at each life fraction, and which names the same texture.
 */
package com.lowdragmc.photon.client.gameobject.emitter.data.material.kila.export;

import com.lowdragmc.photon.client.gameobject.emitter.data.material.kila.KilaMaterial;
import com.lowdragmc.photon.client.shadergraph.ShaderGraph;
import com.lowdragmc.photon.client.shadergraph.ShaderGraph.Node;
import com.lowdragmc.photon.client.shadergraph.ShaderGraph.Op;
import org.joml.Vector4f;

import java.util.List;

public class KilaGraphExport {
    public record Result(ShaderGraph graph) {
    }

    // Texture * colour * (value + scale * life); the intensity leaves the alpha alone, so its value carries alpha 1
    // and its scale alpha 0.
    public static Result export(KilaMaterial m) {
        var i = m.color.intensity();
        var v = m.intensity.value;
        var s = m.intensity.getLifeScale();
        // Node trace: white texture times the scaled colour; then value, life and scale, where the
        // multiply gives life × scale and the add gives value + scale × t; the last multiply
        // combines the two, so alpha becomes a × (1 + t × 0) = a.
        return new Result(new ShaderGraph(List.of(new Node(Op.TEXTURE, new Vector4f(), m.texture()),
                new Node(Op.CONSTANT, new Vector4f(m.color.r() * i, m.color.g() * i, m.color.b() * i, m.color.a())),
                new Node(Op.MULTIPLY), new Node(Op.CONSTANT, new Vector4f(v, v, v, 1)), new Node(Op.LIFE),
                new Node(Op.CONSTANT, new Vector4f(s, s, s, 0)), new Node(Op.MULTIPLY), new Node(Op.ADD), new Node(Op.MULTIPLY))));
    }
}
