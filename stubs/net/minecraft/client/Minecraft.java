// Stands in for the game client: its options, renderers, player, game directory and the mods' listeners.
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
    /**
     * One frame a tick, drawn halfway between the last two ticks.
     */
    private static final float PARTIAL_TICK = 0.5f;
    public final File gameDirectory = new File("run");
    public final Options options = new Options();
    public final LevelRenderer levelRenderer = new LevelRenderer();
    public final GameRenderer gameRenderer = new GameRenderer(this);
    public ServerPlayer player;
    public final List<Runnable> tickListeners = new ArrayList<>();
    /**
     * Each gets the frame's partial tick after the level is drawn.
     */
    public final List<Consumer<Float>> renderListeners = new ArrayList<>();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /**
     * One step of the game: a server tick, a client tick and a rendered frame.
     */
    public void runTick() {
        if (player != null) player.level().tick();
        tickListeners.forEach(Runnable::run);
        gameRenderer.render(PARTIAL_TICK);
    }
}
