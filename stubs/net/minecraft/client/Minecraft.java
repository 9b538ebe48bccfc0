// Stands in for the game client: options, renderers, the player and the mods' listeners.
package net.minecraft.client;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.server.level.ServerPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final File gameDirectory = new File("run");
    public final Options options = new Options();
    public final LevelRenderer levelRenderer = new LevelRenderer();
    public final GameRenderer gameRenderer = new GameRenderer(this);
    public ServerPlayer player;
    public final List<Runnable> tickListeners = new ArrayList<>();
    public final List<Consumer<Float>> renderListeners = new ArrayList<>();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    // The frame lies halfway between the last two ticks; the server has nothing to tick.
    public void runTick() {
        tickListeners.forEach(Runnable::run);
        gameRenderer.render(0.5f);
    }
}
