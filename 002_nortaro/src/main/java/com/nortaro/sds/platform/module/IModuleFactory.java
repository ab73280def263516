/*
 * Declares a factory whose single method produces a Module.
 */
package com.nortaro.sds.platform.module;

public interface IModuleFactory {

    Module createModule();

}
