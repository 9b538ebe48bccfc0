// Stands in for ldlib2's UI-test scenario type.
package com.lowdragmc.lowdraglib2.uitest;

public interface UIScenario {
    void configure(ScenarioOptions options);

    void define(ScenarioBuilder builder);
}
