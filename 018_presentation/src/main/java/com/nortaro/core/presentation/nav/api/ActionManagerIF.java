/*
 * Contract for an application's action manager: it is set up once, then gives a loading strategist
 * for a director.
 */
package com.nortaro.core.presentation.nav.api;

public interface ActionManagerIF
{
	public void initialize();
	
	public ActionStrategistIF getLoadingActionStrategist(ActionDirectorIF actionDirector);
}
