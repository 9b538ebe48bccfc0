package com.lowdragmc.photon.client.shadergraph.runtime;

import com.lowdragmc.lowdraglib2.editor.resource.FilePath;
import com.lowdragmc.photon.client.shadergraph.ShaderGraph;
import com.lowdragmc.photon.gui.editor.resource.ShaderGraphResource;
import net.minecraft.nbt.NbtIo;

import java.io.IOException;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads graph files for the materials that draw with them, once each until invalidated.
 */
public class ShaderGraphRuntime {
    private static final Map<FilePath, Optional<ShaderGraph>> LOADED = new ConcurrentHashMap<>();

    /**
     * The graph in the file; empty when the file is missing or holds no graph.
     */
    public static Optional<ShaderGraph> get(FilePath path) {
        return LOADED.computeIfAbsent(path, ShaderGraphRuntime::load);
    }

    /**
     * Drops what was loaded from the file, so that the next draw reads it again.
     */
    public static void invalidate(FilePath path) {
        LOADED.remove(path);
    }

    private static Optional<ShaderGraph> load(FilePath path) {
        try {
            var tag = NbtIo.read(path.file().toPath());
            if (!ShaderGraphResource.INSTANCE.getName().equals(tag.getString("type"))) throw new IOException("not a shader graph");
            return Optional.of(ShaderGraphResource.INSTANCE.deserializeGraph(tag.getCompound("data")));
        } catch (IOException | RuntimeException e) {
            System.err.println("photon: no shader graph in " + path.file() + ": " + e);
            return Optional.empty();
        }
    }
}
