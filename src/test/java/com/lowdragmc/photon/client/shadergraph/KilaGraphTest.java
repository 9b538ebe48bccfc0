package com.lowdragmc.photon.client.shadergraph;

import com.lowdragmc.lowdraglib2.editor.resource.FilePath;
import com.lowdragmc.lowdraglib2.math.HDRColor;
import com.lowdragmc.photon.client.gameobject.emitter.data.material.ShaderGraphMaterial;
import com.lowdragmc.photon.client.gameobject.emitter.data.material.kila.KilaDriver;
import com.lowdragmc.photon.client.gameobject.emitter.data.material.kila.KilaMaterial;
import com.lowdragmc.photon.client.gameobject.emitter.data.material.kila.export.KilaGraphExport;
import com.lowdragmc.photon.gui.editor.resource.ShaderGraphResource;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class KilaGraphTest {
    @Test
    void theExportedGraphReadBackDrawsTheKilaColour(@TempDir Path dir) throws IOException {
        var kila = new KilaMaterial();
        kila.color = new HDRColor(0.2f, 1, 0.5f, 0.8f, 2);
        kila.intensity.value = 0.5f;
        kila.intensity.bind(KilaDriver.Source.LIFE, 3);
        var tag = new CompoundTag();
        tag.put("data", ShaderGraphResource.INSTANCE.serializeGraph(KilaGraphExport.export(kila).graph()));
        tag.putString("type", ShaderGraphResource.INSTANCE.getName());
        NbtIo.write(tag, dir.resolve("g.sg"));
        var graph = new ShaderGraphMaterial(new FilePath(dir.resolve("g.sg").toFile()));
        assertEquals(kila.texture(), graph.texture());
        for (var t : new float[]{0, 0.3f, 1}) assertTrue(kila.tint(t).equals(graph.tint(t), 1e-5f), "at T " + t);
    }

    @Test
    void aMissingGraphDrawsNothing(@TempDir Path dir) {
        assertNull(new ShaderGraphMaterial(new FilePath(dir.resolve("none.sg").toFile())).texture());
    }
}
