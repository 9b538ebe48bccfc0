// Stands in for the game's NBT file reader and writer, in the binary NBT layout.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class NbtIo {
    private static final int INT = 3, FLOAT = 5, STRING = 8, COMPOUND = 10;

    public static void write(CompoundTag tag, Path path) throws IOException {
        try (var out = new DataOutputStream(Files.newOutputStream(path))) {
            out.writeByte(COMPOUND);
            out.writeUTF("");
            writeCompound(tag, out);
        }
    }

    public static CompoundTag read(Path path) throws IOException {
        try (var in = new DataInputStream(Files.newInputStream(path))) {
            if (in.readByte() != COMPOUND) throw new IOException("not a compound: " + path);
            in.readUTF();
            return readCompound(in);
        }
    }

    private static void writeCompound(CompoundTag tag, DataOutput out) throws IOException {
        for (var entry : tag.values.entrySet()) {
            var value = entry.getValue();
            out.writeByte(value instanceof Integer ? INT : value instanceof Float ? FLOAT : value instanceof String ? STRING : COMPOUND);
            out.writeUTF(entry.getKey());
            if (value instanceof Integer i) out.writeInt(i);
            else if (value instanceof Float f) out.writeFloat(f);
            else if (value instanceof String s) out.writeUTF(s);
            else writeCompound((CompoundTag) value, out);
        }
        out.writeByte(0);
    }

    private static CompoundTag readCompound(DataInput in) throws IOException {
        var tag = new CompoundTag();
        for (int type; (type = in.readByte()) != 0; ) {
            var key = in.readUTF();
            tag.values.put(key, switch (type) {
                case INT -> in.readInt();
                case FLOAT -> in.readFloat();
                case STRING -> in.readUTF();
                case COMPOUND -> readCompound(in);
                default -> throw new IOException("unknown tag type " + type);
            });
        }
        return tag;
    }
}
