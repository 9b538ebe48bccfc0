// Stands in for the game's NBT compound.
package net.minecraft.nbt;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * Java-serializable here, unlike the game's compound, which is saved in binary NBT form.
 */
public class CompoundTag implements Tag, Serializable {
    final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

    public void put(String key, Tag tag) {
        values.put(key, tag);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putFloat(String key, float value) {
        values.put(key, value);
    }

    public String getString(String key) {
        return values.get(key) instanceof String s ? s : "";
    }

    public float getFloat(String key) {
        return values.get(key) instanceof Float f ? f : 0;
    }

    public CompoundTag getCompound(String key) {
        return values.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }
}
