// Stands in for ldlib2's UI-test runner: it loads the mod and runs the scenarios named on the command line.
package com.lowdragmc.lowdraglib2.uitest;

import com.lowdragmc.photon.Photon;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import java.util.ArrayList;
import java.util.List;

public class ScenarioRunner {
    private static final long TICK_MS = 50;
    private static long ticks;

    public static void main(String[] args) throws ReflectiveOperationException {
        var checks = run(args);
        var failed = checks.stream().filter(c -> !c.passed()).count();
        System.out.println((checks.size() - failed) + " passed, " + failed + " failed");
        if (failed > 0) System.exit(1);
    }

    public static List<TestContext.Check> run(String... classNames) throws ReflectiveOperationException {
        new Photon();
        var mc = Minecraft.getInstance();
        var checks = new ArrayList<TestContext.Check>();
        for (var name : classNames) {
            var scenario = (UIScenario) Class.forName(name).getDeclaredConstructor().newInstance();
            var options = new ScenarioOptions();
            scenario.configure(options);
            var builder = new ScenarioBuilder();
            scenario.define(builder);
            System.out.println("scenario " + name);
            if (options.requiresWorld && mc.player == null) mc.player = new ServerPlayer(new ServerLevel());
            var ctx = new TestContext(checks);
            var end = ticks + options.scenarioTimeoutMs / TICK_MS;
            for (var step : builder.steps) {
                if (!run(mc, ctx, step, end)) break;
            }
            for (var step : builder.teardowns) run(mc, ctx, step, Long.MAX_VALUE);
        }
        return checks;
    }

    // A failed requirement, an exception or a step past its limit fails it.
    private static boolean run(Minecraft mc, TestContext ctx, ScenarioBuilder.Step step, long end) {
        try {
            var limit = Math.min(end, ticks + step.limitMs() / TICK_MS);
            for (; !step.done().test(ctx); ticks++) {
                if (ticks >= limit) throw new IllegalStateException("timed out at " + ticks * TICK_MS + " ms of game time");
                mc.runTick();
            }
            return true;
        } catch (RuntimeException e) {
            ctx.check(step.name(), false, "done", e);
            return false;
        }
    }
}
