/*
 * Preference models that code holding only this interface can copy, since clone is redeclared
 * public.
 */
package com.nortaro.sds.global.preferences;

/**
 * A Preference model
 */

public interface PreferencesModel extends Cloneable {

    Object clone() throws CloneNotSupportedException;
}
