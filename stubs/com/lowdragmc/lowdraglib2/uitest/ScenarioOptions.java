// Stands in for ldlib2's scenario options.
package com.lowdragmc.lowdraglib2.uitest;

public class ScenarioOptions {
    boolean requiresWorld;
    long scenarioTimeoutMs = 60_000;

    public ScenarioOptions tags(String... tags) {
        return this;
    }

    public ScenarioOptions requiresWorld(boolean requiresWorld) {
        this.requiresWorld = requiresWorld;
        return this;
    }

    public ScenarioOptions scenarioTimeoutMs(long ms) {
        scenarioTimeoutMs = ms;
        return this;
    }
}
