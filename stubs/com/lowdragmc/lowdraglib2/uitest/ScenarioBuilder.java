// Stands in for ldlib2's scenario builder: the steps in order, then the teardowns.
package com.lowdragmc.lowdraglib2.uitest;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class ScenarioBuilder {
    // How long a wait may take in game time when no timeoutMs comes before it.
    private static final long WAIT_MS = 10_000;
    final List<Step> steps = new ArrayList<>(), teardowns = new ArrayList<>();
    private long nextWaitMs = WAIT_MS;

    // Tried once a game step until done.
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

    // A game step is a tick and a frame, so these three waits are one.
    public ScenarioBuilder frames(int n) {
        var left = new int[]{n};
        return add(steps, "wait " + n, Long.MAX_VALUE, ctx -> left[0]-- <= 0);
    }

    public ScenarioBuilder ticks(int n) {
        return frames(n);
    }

    public ScenarioBuilder serverTicks(int n) {
        return frames(n);
    }

    public ScenarioBuilder timeoutMs(long ms) {
        nextWaitMs = ms;
        return this;
    }

    public ScenarioBuilder waitUntil(String name, Predicate<TestContext> condition) {
        var limit = nextWaitMs;
        nextWaitMs = WAIT_MS;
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
