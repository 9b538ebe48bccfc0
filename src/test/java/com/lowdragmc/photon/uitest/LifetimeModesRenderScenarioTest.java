package com.lowdragmc.photon.uitest;

import com.lowdragmc.lowdraglib2.uitest.ScenarioRunner;
import net.irisshaders.iris.Iris;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LifetimeModesRenderScenarioTest {
    @Test
    void everyRoundPassesWithThePackRoundsAndTheParallelBake() throws Exception {
        var pack = Iris.getShaderpacksDirectory().resolve("BSL_v10.1.3.zip");
        Files.createDirectories(pack.getParent());
        var made = !Files.exists(pack);
        if (made) Files.createFile(pack);
        try {
            var checks = ScenarioRunner.run(LifetimeModesRenderScenario.class.getName());
            assertEquals(List.of(), checks.stream().filter(c -> !c.passed()).toList());
            assertTrue(checks.stream().anyMatch(c -> c.name().startsWith("pack_graph_instanced:")));
            assertTrue(checks.stream().anyMatch(c -> c.name().endsWith("baked on worker threads")));
        } finally {
            if (made) Files.delete(pack);
        }
    }
}
