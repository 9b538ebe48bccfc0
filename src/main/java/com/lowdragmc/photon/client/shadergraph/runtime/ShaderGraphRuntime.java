/*
 * Caches shader graphs loaded from files by path. Failed loads are remembered as empty too, until
 * the path is invalidated.
 */
package com.lowdragmc.photon.client.shadergraph.runtime;

import com.lowdragmc.lowdraglib2.editor.resource.FilePath;
import com.lowdragmc.photon.client.shadergraph.ShaderGraph;
import com.lowdragmc.photon.gui.editor.resource.ShaderGraphResource;
import net.minecraft.nbt.NbtIo;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class ShaderGraphRuntime {
    private static final Map<FilePath, Optional<ShaderGraph>> LOADED = new ConcurrentHashMap<>();

    public static Optional<ShaderGraph> get(FilePath path) {
        // The concurrent map's computeIfAbsent loads each path once, even when the tint is read
        // from parallel bake threads.
        return LOADED.computeIfAbsent(path, ShaderGraphRuntime::load);
    }

    public static void invalidate(FilePath path) {
        // After invalidation, the next get reads the file again.
        LOADED.remove(path);
    }

    private static Optional<ShaderGraph> load(FilePath path) {
        try {
            var tag = NbtIo.read(path.file().toPath());
            var graph = ShaderGraphResource.INSTANCE.deserializeGraph(tag.getCompound("data"));
            // A file whose type tag does not name the graph resource yields empty, even though its
            // data was parsed first.
            return tag.getString("type").equals(ShaderGraphResource.INSTANCE.getName()) ? Optional.of(graph) : Optional.empty();
        } catch (Exception e) {
            // Any read or parse error also yields empty, which is cached like a success.
            return Optional.empty();
        }
    }
}
