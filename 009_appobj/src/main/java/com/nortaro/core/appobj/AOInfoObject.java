package com.nortaro.core.appobj;

/**
 *
 * <P>
 * Marker interface for info objects attached to an <code>ApplicationObject</code>.
 * </P>
 */
public interface AOInfoObject {
}
