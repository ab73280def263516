/*
 * Looks up Module instances, either all registered or one by name.
 */
package com.nortaro.sds.platform.module;

public interface IModuleManager {
    String BEAN_NAME = "moduleManager";

    Module[] getRegisteredModules();

    Module getModule(String name);
}
