// Stands in for ldlib2's scenario builder: the steps in order, then the teardowns.
package com.lowdragmc.lowdraglib2.uitest;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class ScenarioBuilder {
    /**
     * How long a wait may take, in game time, when no timeoutMs comes before it.
     */
    private static final long WAIT_LIMIT_MS = 10_000;
    final List<Step> steps = new ArrayList<>();
    final List<Step> teardowns = new ArrayList<>();
    private long nextLimitMs = WAIT_LIMIT_MS;

    /**
     * A step is tried once a game step until it is done, within its limit of game time.
     */
    record Step(String name, long limitMs, Predicate<TestContext> done) {
    }

    private ScenarioBuilder add(List<Step> to, String name, long limitMs, Predicate<TestContext> done) {
        to.add(new Step(name, limitMs, done));
        return this;
    }

    private static Predicate<TestContext> once(Consumer<TestContext> action) {
        return ctx -> {
            action.accept(ctx);
            return !ctx.takeRepeat();
        };
    }

    public ScenarioBuilder step(String name, Consumer<TestContext> action) {
        return add(steps, name, Long.MAX_VALUE, once(action));
    }

    public ScenarioBuilder server(String name, Consumer<ServerTestContext> action) {
        return step(name, ctx -> action.accept(ctx.server()));
    }

    // One game step is a server tick, a client tick and a frame, so the three waits are the same.
    public ScenarioBuilder frames(int n) {
        return wait(n + " frames", n);
    }

    public ScenarioBuilder ticks(int n) {
        return wait(n + " ticks", n);
    }

    public ScenarioBuilder serverTicks(int n) {
        return wait(n + " server ticks", n);
    }

    private ScenarioBuilder wait(String name, int n) {
        var left = new int[]{n};
        return add(steps, name, Long.MAX_VALUE, ctx -> left[0]-- <= 0);
    }

    /**
     * Sets the limit of the next waitUntil.
     */
    public ScenarioBuilder timeoutMs(long ms) {
        nextLimitMs = ms;
        return this;
    }

    public ScenarioBuilder waitUntil(String name, Predicate<TestContext> condition) {
        var limit = nextLimitMs;
        nextLimitMs = WAIT_LIMIT_MS;
        return add(steps, name, limit, condition);
    }

    public ScenarioBuilder screenshot(String tag) {
        return step("screenshot " + tag, ctx -> {
            try {
                ctx.mc().gameRenderer.screenshot(tag);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    public ScenarioBuilder teardown(String name, Consumer<TestContext> action) {
        return add(teardowns, name, Long.MAX_VALUE, once(action));
    }

    public ScenarioBuilder teardownServer(String name, Consumer<ServerTestContext> action) {
        return teardown(name, ctx -> action.accept(ctx.server()));
    }
}
