// Stands in for ldlib2's scenario builder: the steps in order, then the teardowns.
package com.lowdragmc.lowdraglib2.uitest;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class ScenarioBuilder {
    // A wait's limit in game time when no timeoutMs comes before it.
    private static final long WAIT_MS = 10_000;
    final List<Step> steps = new ArrayList<>(), teardowns = new ArrayList<>();
    private long nextWaitMs = WAIT_MS;

    record Step(String name, long limitMs, Predicate<TestContext> done) {
    }

    private ScenarioBuilder add(List<Step> to, String name, long limitMs, Predicate<TestContext> done) {
        to.add(new Step(name, limitMs, done));
        return this;
    }

    private static Predicate<TestContext> once(Consumer<TestContext> action) {
        return ctx -> {
            ctx.repeat = false;
            action.accept(ctx);
            return !ctx.repeat;
        };
    }

    public ScenarioBuilder step(String name, Consumer<TestContext> action) {
        return add(steps, name, Long.MAX_VALUE, once(action));
    }

    public ScenarioBuilder server(String name, Consumer<ServerTestContext> action) {
        return step(name, ctx -> action.accept(ctx.server()));
    }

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
        add(steps, name, nextWaitMs, condition);
        nextWaitMs = WAIT_MS;
        return this;
    }

    public ScenarioBuilder screenshot(String tag) {
        return step("screenshot " + tag, ctx -> ctx.mc().gameRenderer.screenshot(tag));
    }

    public ScenarioBuilder teardown(String name, Consumer<TestContext> action) {
        return add(teardowns, name, Long.MAX_VALUE, once(action));
    }

    public ScenarioBuilder teardownServer(String name, Consumer<ServerTestContext> action) {
        return teardown(name, ctx -> action.accept(ctx.server()));
    }
}
