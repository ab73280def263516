/*
 * Marks wells whose passive reference signal is unusable as OUTLIER in the call array. Over wells
 * flagged in use it takes the mean and sample standard deviation of Rref, then marks any in-use
 * well whose reference is at or below the threshold parameter or not strictly within mean ±
 * tfactor × stdev; other calls keep their values. The default threshold is 200 and the default
 * factor 5.
 */
package com.nortaro.sds.experiment.genotyping.jazz;

import com.nortaro.sds.experiment.genotyping.AbstractGenotypingModule;

import java.util.HashMap;
import java.util.Map;

public class SNPPrefilter extends AbstractGenotypingModule
{

	public static final String ALGORITHM_NAME = "Prefilter";
	public static final String ALGORITHM_VERSION = "1.0.0.0";

	public static final String PARAM_PASSIVE_REFERENCE_TFACTOR = "passive_reference_tfactor";
	public static final String PARAM_PASSIVE_REFERENCE_THRESHOLD = "passive_reference_threshold";

	private static final float	DEFAULT_PASSIVE_REFERENCE_TFACTOR   = 5.0f;
	private static final float	DEFAULT_PASSIVE_REFERENCE_THRESHOLD = 200.0f;
	
	// Map of default parameter values
	private static final Map DEFAULT_PARAMETER_MAP = new HashMap();
	static {
	
		DEFAULT_PARAMETER_MAP.put(PARAM_PASSIVE_REFERENCE_TFACTOR,		new Float(DEFAULT_PASSIVE_REFERENCE_TFACTOR));
		DEFAULT_PARAMETER_MAP.put(PARAM_PASSIVE_REFERENCE_THRESHOLD,	new Float(DEFAULT_PASSIVE_REFERENCE_THRESHOLD));
		
	}

	public SNPPrefilter()
	{
	}

	public String	getAlgorithmName()
	{
		return ALGORITHM_NAME;
	}

	public String	getAlgorithmVersion()
	{
		return ALGORITHM_VERSION;
	}

	public int analyze(float[] RnX, float[] RnY, float[] Rref, boolean[] inUseFlag, int[] call, float[] confidence) {

		// Null reference data returns -1 without touching call.
		if ( Rref == null )
		{
			return -1;
		}

		// Reference signal outlier processing
		int count = 0;
		double sum = 0;

		// inUseFlag and call must be at least as long as Rref, which sets every loop bound.
		for (int i = 0; i < Rref.length; i++)
		{
			if (inUseFlag[i])
			{
				count++;
				sum += Rref[i];
			}
		}

		double averageRef = sum / count;

		double sumOfSquares = 0;
		for (int i = 0; i < Rref.length; i++)
		{
			if (inUseFlag[i])
				sumOfSquares += Math.pow( averageRef - Rref[i], 2 );
		}
		// Sample deviation over count-1; with one in-use well this is 0/0, NaN, so the range test
		// below fails and that well is marked an outlier either way.
		double stdevRef = Math.sqrt( sumOfSquares / (count - 1) );

		int i;
		float passiveRefThreshold = ((Float)getParameterValue( PARAM_PASSIVE_REFERENCE_THRESHOLD )).floatValue();
		float passiveRefTFactor = ((Float)getParameterValue( PARAM_PASSIVE_REFERENCE_TFACTOR )).floatValue();

		for (i = 0; i < Rref.length; i++)
		{
			if (inUseFlag[i])
			{
				if (Rref[i] <= passiveRefThreshold)
				{
					call[i] = OUTLIER;
				}
				else
				{
					// E.g. mean 1000, stdev 50 and factor 5 give a half range of 250, so only
					// references strictly between 750 and 1250 are kept.
					double halfRange = (passiveRefTFactor * stdevRef);
					if (!((averageRef - halfRange < Rref[i]) && (Rref[i] < averageRef + halfRange)) )
				    {
				    	call[i] = OUTLIER;
				    }
				}
			}
		}

		return 0;
	}
	
	/**
	 * Returns map of default parameter values
	 * @return hash table of default parameters
	 */
	@Override
	protected Map	getDefaultParameterMap()
	{
		return DEFAULT_PARAMETER_MAP;
	}

}
