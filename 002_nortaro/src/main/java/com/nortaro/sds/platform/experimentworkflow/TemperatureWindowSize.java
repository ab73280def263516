/*
 * Window spans for the temperature chart's time axis, each given in milliseconds with ALL as
 * Long.MAX_VALUE, and shown by toString as TempPlotPanel labels.
 */
package com.nortaro.sds.platform.experimentworkflow;

enum TemperatureWindowSize
{
	ALL,
	ONE,
	FIVE,
	TEN,
	TWENTY,
	THIRTY,
	HOUR,
	TWO_HOURS;
	
	public long getValue()
	{
		switch(this)
		{
			case ALL:			return Long.MAX_VALUE;
			case ONE:			return 60 * 1000;
			case FIVE:			return 5 * 60 * 1000;
			case TEN:			return 10 * 60 * 1000;
			case TWENTY:		return 20 * 60 * 1000;
			case THIRTY:		return 30 * 60 * 1000;
			case HOUR:			return 60 * 60 * 1000;
			case TWO_HOURS:		return 2 * 60 * 60 * 1000;
		}
		
		return 0;
	}
	
	public String toString()
	{
		switch(this)
		{
			case ALL:			return TempPlotPanel.ALL;
			case ONE:			return TempPlotPanel.MINUTE_1;
			case FIVE:			return TempPlotPanel.MINUTE_5;
			case TEN:			return TempPlotPanel.MINUTE_10;
			case TWENTY:		return TempPlotPanel.MINUTE_20;
			case THIRTY:		return TempPlotPanel.MINUTE_30;
			case HOUR:			return TempPlotPanel.HOUR_1;
			case TWO_HOURS:		return TempPlotPanel.HOUR_2;
		}
		
		return TempPlotPanel.UNKNOWN;
	}
	
	/**
	 * Finds the size whose span equals value, e.g. 300000 gives FIVE. Any other value, such as 42,
	 * falls back to ALL.
	 */
	public static TemperatureWindowSize valueOf(long value)
	{
		TemperatureWindowSize size = ALL;
		
		for(TemperatureWindowSize tempSize: TemperatureWindowSize.values() )
		{
			if(tempSize.getValue() == value)
			{
				size = tempSize;
				
				break;
			}
		}
		
		return size;
	}
}
