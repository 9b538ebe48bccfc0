// Stands in for ldlib2's client registration annotation; the stand-in runner takes scenarios by class name.
package com.lowdragmc.lowdraglib2.registry.annotation;

import com.lowdragmc.lowdraglib2.registry.RegistrationEnvironment;

public @interface LDLRegisterClient {
    String name();

    String registry();

    String group();

    RegistrationEnvironment environment();
}
