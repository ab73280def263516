/*
 * Receives plate grid events delivered as PlateGridEvent objects.
 */
package com.nortaro.sds.platform.plate.editor;

import java.util.EventListener;

public interface PlateGridEventListener extends EventListener 
{
	public void handlePlateGridEvent(PlateGridEvent gridEvent);
	
}
