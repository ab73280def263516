/*
 * Window modes for the temperature chart, shown by toString as TempPlotPanel label strings.
 */
package com.nortaro.sds.platform.experimentworkflow;

enum TemperatureWindowMode
{
	AUTO,
	MANUAL,
	ALL;
	
	public String toString()
	{
		switch(this)
		{
			case ALL:			return TempPlotPanel.ALL;
			case AUTO:			return TempPlotPanel.AUTO;
			case MANUAL:		return TempPlotPanel.MANUAL;
		}
		
		return TempPlotPanel.UNKNOWN;
	}
}
