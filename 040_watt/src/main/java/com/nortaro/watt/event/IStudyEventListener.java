/*
 * Extends the raw GenericEventListener, so handleEvent accepts any EventObject.
 */
package com.nortaro.watt.event;

public interface IStudyEventListener extends GenericEventListener {
		
}
