// Stands in for ldlib2's test context.
package com.lowdragmc.lowdraglib2.uitest;

import lombok.RequiredArgsConstructor;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RequiredArgsConstructor
public class TestContext {
    private final Minecraft mc = Minecraft.getInstance();
    private final Map<String, Object> state = new HashMap<>();
    private final List<Check> checks;
    boolean repeat;

    public record Check(String name, boolean passed, Object expected, Object actual) {
    }

    public Minecraft mc() {
        return mc;
    }

    public Map<String, Object> state() {
        return state;
    }

    public void check(String name, boolean passed, Object expected, Object actual) {
        checks.add(new Check(name, passed, expected, actual));
        System.out.println((passed ? "PASS " : "FAIL ") + name + " (expected " + expected + ", actual " + actual + ")");
    }

    public void require(String what, boolean ok) {
        if (!ok) throw new IllegalStateException("required: " + what);
    }

    public void log(String message) {
        System.out.println("LOG " + message);
    }

    public void repeat(String why) {
        repeat = true;
    }

    public Object get(String key) {
        return state.get(key);
    }

    public void put(String key, Object value) {
        state.put(key, value);
    }

    public ServerPlayer requirePlayer() {
        require("a player is in the world", mc.player != null);
        return mc.player;
    }

    ServerTestContext server() {
        return new ServerTestContext(requirePlayer(), requirePlayer().level());
    }
}
