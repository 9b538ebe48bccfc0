// Stands in for the game's option value: one setting, with what reacts when it changes.
package net.minecraft.client;

import java.util.function.Consumer;

public class OptionInstance<T> {
    private T value;
    private final Consumer<T> onChange;

    public OptionInstance(T value) {
        this(value, v -> {
        });
    }

    public OptionInstance(T value, Consumer<T> onChange) {
        this.value = value;
        this.onChange = onChange;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        var changed = !value.equals(this.value);
        this.value = value;
        if (changed) onChange.accept(value);
    }
}
