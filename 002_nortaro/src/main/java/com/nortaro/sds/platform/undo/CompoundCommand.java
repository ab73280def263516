/*
 * Declares an empty class with no fields or methods, and it does not extend Command.
 */
package com.nortaro.sds.platform.undo;

public class CompoundCommand {

}
