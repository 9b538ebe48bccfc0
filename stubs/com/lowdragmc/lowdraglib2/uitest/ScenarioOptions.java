// Stands in for ldlib2's scenario options.
package com.lowdragmc.lowdraglib2.uitest;

import java.util.List;

public class ScenarioOptions {
    List<String> tags = List.of();
    boolean requiresWorld;
    long scenarioTimeoutMs = 60_000;

    public ScenarioOptions tags(String... tags) {
        this.tags = List.of(tags);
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
