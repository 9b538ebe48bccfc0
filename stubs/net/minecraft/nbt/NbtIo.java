// Stands in for the game's NBT files, in Java's own serial form.
package net.minecraft.nbt;

import lombok.SneakyThrows;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

public class NbtIo {
    public static void write(CompoundTag tag, Path path) throws IOException {
        try (var out = new ObjectOutputStream(Files.newOutputStream(path))) {
            out.writeObject(tag);
        }
    }

    @SneakyThrows(ClassNotFoundException.class)
    public static CompoundTag read(Path path) throws IOException {
        try (var in = new ObjectInputStream(Files.newInputStream(path))) {
            // Only tags and their values are read back.
            in.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.*;java.util.*;net.minecraft.nbt.*;!*"));
            return (CompoundTag) in.readObject();
        }
    }
}
