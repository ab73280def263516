/*
 * Declares a single method, manageShutdown, taking a force flag and string arguments.
 */
package com.nortaro.core.util;

public interface IShutdownCtrl {

   void manageShutdown(boolean force, String [] args);
}
