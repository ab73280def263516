/*
 * Represents one step as typed children. The temperature, temperature extension and time extension
 * are doubles kept as their long bit patterns in LongComponent children. The collect and
 * infinite-hold flags are BooleanComponent children, and hold and ramp times are short values in
 * plain StorableComponent children. Each accessor goes through the superclass's
 * setUniqueComponent…Value and getUniqueComponent…Value helpers, passing the default returned when
 * a child is missing (false, 0 or 0.0). The header holds a two-byte child count.
 */
package com.nortaro.sds.io;

import com.nortaro.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDSStepComplexComponent extends StorableComponent
{
	public static final int SIGNATURE					= BitStuff.encodeIntValue("STEP");

	public static final int SIGNATURE_TEMPERATURE			= BitStuff.encodeIntValue("TEMP");
	public static final int SIGNATURE_TEMPERATURE_EXTENSION	= BitStuff.encodeIntValue("TPEX");
	public static final int SIGNATURE_TIME_EXTENSION		= BitStuff.encodeIntValue("TMEX");
	public static final int SIGNATURE_HOLDTIME				= BitStuff.encodeIntValue("HLDT");
	public static final int SIGNATURE_RAMPTIME				= BitStuff.encodeIntValue("RMPT");
	public static final int SIGNATURE_COLLECT_ON_RAMP		= BitStuff.encodeIntValue("CRMP");
	public static final int SIGNATURE_COLLECT_ON_HOLD		= BitStuff.encodeIntValue("CHLD");
	public static final int SIGNATURE_INFINITE_HOLD			= BitStuff.encodeIntValue("FVER");


	public SDSStepComplexComponent(
		StorableComponent	parent)
	{
		super(SIGNATURE, parent);
	}


	public void setCollectOnHold(
		boolean	flag)
	{
		setUniqueComponentBooleanValue(SIGNATURE_COLLECT_ON_HOLD, flag);
	}

	public boolean getCollectOnHold()
	{
		return getUniqueComponentBooleanValue(SIGNATURE_COLLECT_ON_HOLD, false);
	}

	
	public void setCollectOnRamp(
		boolean	flag)
	{
		setUniqueComponentBooleanValue(SIGNATURE_COLLECT_ON_RAMP, flag);
	}

	public boolean getCollectOnRamp()
	{
		return getUniqueComponentBooleanValue(SIGNATURE_COLLECT_ON_RAMP, false);
	}

	
	public void setHoldTime(
		int	t)
	{
		setUniqueComponentShortValue(SIGNATURE_HOLDTIME, t);
	}

	public int getHoldTime()
	{
		return getUniqueComponentShortValue(SIGNATURE_HOLDTIME, 0);
	}

	
	public void setInfiniteHold(
		boolean	flag)
	{
		// never infinite
		setUniqueComponentBooleanValue(SIGNATURE_INFINITE_HOLD, false);
	}

	public boolean getInfiniteHold()
	{
		// Returns false without reading the stored flag child.
		return false;
	}

	
	public void setRampTime(
		int	t)
	{
		setUniqueComponentShortValue(SIGNATURE_RAMPTIME, t);
	}

	public int getRampTime()
	{
		return getUniqueComponentShortValue(SIGNATURE_RAMPTIME, 0);
	}

	
	public void setTemperature(
		double	temperature)
	{
		// The double's raw bits are stored as a long. For example, 95.0 becomes
		// 0x4057C00000000000, and Double.longBitsToDouble in the getter restores exactly 95.0.
		setUniqueComponentLongValue(SIGNATURE_TEMPERATURE, Double.doubleToLongBits(temperature));
	}

	public double getTemperature()
	{
		// The default is the bit pattern of 0.0, which is 0L, so a missing child reads as 0.0.
		return Double.longBitsToDouble(getUniqueComponentLongValue(SIGNATURE_TEMPERATURE, Double.doubleToLongBits(0.0)));
	}

	
	public void setTemperatureExtension(
		double	temperatureExtension)
	{
		setUniqueComponentLongValue(SIGNATURE_TEMPERATURE_EXTENSION, Double.doubleToLongBits(temperatureExtension));
	}

	public double getTemperatureExtension()
	{
		return Double.longBitsToDouble(getUniqueComponentLongValue(SIGNATURE_TEMPERATURE_EXTENSION, Double.doubleToLongBits(0.0)));
	}
	
	
	public void setTimeExtension(
		double	timeExtension)
	{
		setUniqueComponentLongValue(SIGNATURE_TIME_EXTENSION, Double.doubleToLongBits(timeExtension));
	}

	public double getTimeExtension()
	{
		return Double.longBitsToDouble(getUniqueComponentLongValue(SIGNATURE_TIME_EXTENSION, Double.doubleToLongBits(0.0)));
	}
	

	protected boolean	isUnique()
	{
		return false;
	}

	
	protected StorableComponent	createComponentSelf(
		int	sig)
	{
		StorableComponent	sub	= null;
		
		if ( (sig == SIGNATURE_TEMPERATURE)
		||	 (sig == SIGNATURE_TEMPERATURE_EXTENSION)
		||	 (sig == SIGNATURE_TIME_EXTENSION) )
		{
			// Each signature maps to the child type used for its values: the three doubles to
			// LongComponent, the flags to BooleanComponent, the times to plain StorableComponent.
			// Any other signature gets null.
			sub	= new LongComponent(sig, this);
		}
		else if ( (sig == SIGNATURE_COLLECT_ON_RAMP)
		||		  (sig == SIGNATURE_COLLECT_ON_HOLD)
		||		  (sig == SIGNATURE_INFINITE_HOLD) )
		{
			sub	= new BooleanComponent(sig, this);
		}
		else if ( (sig == SIGNATURE_HOLDTIME)
		||		  (sig == SIGNATURE_RAMPTIME) )
		{
			sub	= new StorableComponent(sig, this);
		}

		return sub;
	}

	
	protected int	loadHeader(
		InputStream	is,
		int			componentSize
	) throws IOException
	{
		// The child count is read and discarded; storeHeader rewrites it from getComponentCount.
		IOStreamUtil.readUnsignedShort(is);

		return 2;
	}

	
	protected int	storeHeader(
		OutputStream	os)
		throws IOException
	{
		int	storedBytes	= 0;

		IOStreamUtil.writeUnsignedShort( os, getComponentCount() );
		storedBytes += 2;
		
		return storedBytes;
	}
}

/* END OF FILE SDSStepComplexComponent */
