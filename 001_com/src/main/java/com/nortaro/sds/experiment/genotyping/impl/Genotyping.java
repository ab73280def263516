package com.nortaro.sds.experiment.genotyping.impl;

import pelveto.autocaller.algorithms.MLAutoCaller;

import com.nortaro.sds.experiment.genotyping.AbstractGenotypingModule;
import com.nortaro.sds.experiment.genotyping.IGenotypingMetricsAnalysis;
import com.nortaro.sds.experiment.genotyping.IGenotypingModule;
import com.nortaro.sds.experiment.genotyping.jazz.NTCFinder;
import com.nortaro.sds.experiment.genotyping.jazz.SNPPrefilter;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Runs NTC detection and the autocaller over a filtered use mask. Parameters are shared with the
 * internal modules.
 */
public class Genotyping extends AbstractGenotypingModule implements IGenotypingMetricsAnalysis
{
    protected static final Logger LOGGER = Logger.getLogger(Genotyping.class.getName());

    public static final String ALGORITHM_NAME = "Genotyping";
    public static final String ALGORITHM_VERSION = "1.0.0.0";

    /**
     * Errors are negative; 0 means success.
     */
    public static final int ERROR_PREFILTER =  -100;
    public static final int ERROR_NTC_FINDER = -200;
	public static final int ERROR_NTC_FINDER_TOO_MANY_NTCS_FOUND = -201;
    public static final int ERROR_AUTOCALLER = -300;

	public static final String PARAM_ALGORITHM_TYPE = "algorithm_type";
	public static final String PARAM_TWO_CLUSTER_CALLING = "two_cluster_calling";
	public static final String PARAM_DLL_DIRECTORY = "dll_directory";
	public static final String PARAM_MAX_FOUND_NTC = "max_ntc_count";
	public static final String PARAM_FIND_NTCS = "Find NTCs";
	public static final String PARAM_CONFIDENCE_THRESHOLD = "confidence_threshold";
		
	public static final int MAX_FOUND_NTC = 100;
	public static final boolean FIND_NTCS = false;
	public static final float CONFIDENCE_THRESHOLD = 0.95f;
	
	/**
	 * The getters cast these values to Integer, Boolean and Float. A replacement of another type
	 * throws ClassCastException during analyze.
	 */
	private static final Map DEFAULT_PARAMETER_MAP = new HashMap();
	
	static
	{
	    DEFAULT_PARAMETER_MAP.put(PARAM_MAX_FOUND_NTC, new Integer(MAX_FOUND_NTC));
        DEFAULT_PARAMETER_MAP.put(PARAM_FIND_NTCS, new Boolean(FIND_NTCS));
        DEFAULT_PARAMETER_MAP.put(PARAM_TWO_CLUSTER_CALLING, Boolean.TRUE);
        DEFAULT_PARAMETER_MAP.put(PARAM_CONFIDENCE_THRESHOLD, new Float(CONFIDENCE_THRESHOLD));
		
        DEFAULT_PARAMETER_MAP.put(PARAM_ALGORITHM_TYPE, new Integer(2));
        DEFAULT_PARAMETER_MAP.put(PARAM_TWO_CLUSTER_CALLING, new Boolean(true));
        DEFAULT_PARAMETER_MAP.put(PARAM_DLL_DIRECTORY, ".");
	}

	private final IGenotypingMetricsAnalysis mAutocaller;
	private final IGenotypingModule mNTCFinder;
	private final IGenotypingModule mPreFilter;
	
	public Genotyping()
    {
        mAutocaller = new MLAutoCaller();
        mNTCFinder = new NTCFinder();
        mPreFilter = new SNPPrefilter();
    }

	/**
	 * Get the name of the algorithm 
	 * @return the name of the algorithm 
	 */
    public String getAlgorithmName()
    {
        return ALGORITHM_NAME;
    }

	/**
	 * Get the version of the algorithm in the format &lt;major>.&lt;minor>.&lt;release>.&lt;build>.
	 * @return the version of the algorithm 
	 */
    public String getAlgorithmVersion()
    {
        return ALGORITHM_VERSION;
    }
	
	/**
	 * Set the values of the named parameter.
	 * 
	 * After setting the parameter in this module's list, this also sets the
	 * same parameter in the internal modules, without failing if they do not
	 * know it.
	 * 
	 * @param parameterName the name of the parameter whose value is to be set
	 * @param value the value to which the parameter is to be set
	 */
    public void setParameterValue(String parameterName, Object value)
    {
        super.setParameterValue(parameterName, value);
        
        // NoFail lets each module ignore names it does not know without aborting the rest.
        mPreFilter.setParameterValueNoFail(parameterName, value);
        mNTCFinder.setParameterValueNoFail(parameterName, value);
        mAutocaller.setParameterValueNoFail(parameterName, value);
    }
    
    public int analyze(float[] RnX, float[] RnY, float[] Rref, boolean[] inUseFlag, int[] call, float[] confidence)
    {
        // Receives the autocaller's cluster count; this overload discards it.
        double[] numClus = new double[1];
        return analyze(RnX, RnY, Rref, inUseFlag, call, confidence, numClus);
    }
    /**
     * Initialize the algorithm at the start of a session
     */
    public void initialize()
    {
        // Pushed only if the autocaller declares the parameter. It is set before initialize() so
        // the autocaller starts with it.
        if (mAutocaller.getParameterNames().contains(PARAM_TWO_CLUSTER_CALLING))
        {
            mAutocaller.setParameterValue(PARAM_TWO_CLUSTER_CALLING, getParameterValue(PARAM_TWO_CLUSTER_CALLING));
        }
        mPreFilter.initialize();
		mNTCFinder.initialize();
        mAutocaller.initialize();
    }

    /**
     * Terminate the algorithm at the end of a session
     */
    public void terminate()
    {
        // Shuts modules down in the reverse of the initialize() order.
        mAutocaller.terminate();
		mNTCFinder.terminate();
		mPreFilter.terminate();
    }

    /**
     * Return a map that contains the default values for all of the configurable parameters.
     * 
     * @return a map of parameter names to their default value
     */
    protected Map getDefaultParameterMap()
    {
    	return DEFAULT_PARAMETER_MAP;
    }

	/**
	 * Changes call in place. Only in-use entries with a non-zero call below the threshold become
	 * -1. For example, with a threshold of 0.95, confidence 0.9 and call 2 gives -1.
	 */
	private void setUnreliableCallsToUndetermined(
		boolean[] inUseFlag, int[] call, float minConfidence, float[] confidence) 
	{
		for (int i = 0; i < call.length; i++) 
		{
			// calls of 0 are left alone; low-confidence calls become -1
			if(inUseFlag[i] &&
					call[i] != NTC && 
					confidence[i] < minConfidence)
			{
				call[i] = UNDETERMINED;
			}
		}
	}

	private int autocall(float[] RnX, float[] RnY, float[] Rref,
			boolean[] inUseFlag, int[] call, float[] confidence, double[] numClus) 
	{
		boolean statusOK = false;
		
		boolean twoClusterCalling = ((Boolean)getParameterValue(PARAM_TWO_CLUSTER_CALLING)).booleanValue();
		
			int retCode = mAutocaller.analyze(RnX, RnY, Rref, inUseFlag, call, confidence, numClus);
			statusOK = (retCode == 0);
		
		// The threshold is applied only when the autocaller returned 0.
		if (statusOK)
		{
			float minConfidence = ((Float) getParameterValue(PARAM_CONFIDENCE_THRESHOLD)).floatValue();
			setUnreliableCallsToUndetermined(inUseFlag, call, minConfidence, confidence);
		}
		
		return statusOK ? 0 : ERROR_AUTOCALLER;
	}

	/**
	 * Build a new use flag mask: a location is used only if its use flag is
	 * set and its call is not 20.
	 */
	private boolean[] filterMask(boolean[] inUseFlag, int[] call) 
	{
		// Returns a new array and leaves inUseFlag untouched. call must be at least as long as
		// inUseFlag.
		int size = inUseFlag.length;
		boolean[] filtered = new boolean[size];

		for(int i = 0; i < size; i++)
		{
			if (inUseFlag[i] && call[i] != OUTLIER)
            {
                filtered[i] = true;
            }
		}

		return filtered;
	}

	private int findNTCs(float[] RnX, float[] RnY, float[] Rref,
			boolean[] inUseFlag, int[] call, float[] confidence) 
	{
		boolean findNTCs = ((Boolean) getParameterValue(PARAM_FIND_NTCS)).booleanValue();

		// With the default false, this step is skipped and returns 0.
		if (findNTCs)
		{
				int retCodeNTCFinder = mNTCFinder.analyze(RnX, RnY, Rref, inUseFlag, call, confidence);
				// A negative result is an error; otherwise it is the NTC count.
				if (retCodeNTCFinder < 0)
				{
					return ERROR_NTC_FINDER;
				}
				else
				{
					int NTCcount = retCodeNTCFinder;
					int maxNTCallowed = ((Integer) getParameterValue(PARAM_MAX_FOUND_NTC)).intValue();
					// The limit is inclusive: a count equal to the maximum passes.
					if (NTCcount > maxNTCallowed)
					{
						System.err.println("Found too many NTCs to continue (" + NTCcount +
								" instead of " + maxNTCallowed + " or less)");
						return ERROR_NTC_FINDER_TOO_MANY_NTCS_FOUND;
					}
				}
		}
		
		return 0;	// success
	}

	private int prefilter(float[] RnX, float[] RnY, float[] Rref,
			boolean[] inUseFlag, int[] call, float[] confidence) 
	{
		int retCodePrefilter = mPreFilter.analyze(RnX, RnY, Rref, inUseFlag, call, confidence);
		if (retCodePrefilter < 0)
		{
			return ERROR_PREFILTER;
		}
		
		return 0;
	}
	
	/**
	 * Filter the use flags, optionally look for NTCs, then run the autocaller
	 * on the filtered mask.
	 */
	public int analyze(float[] RnX, float[] RnY, float[] Rref,
			boolean[] inUseFlag, int[] call, float[] confidence, double[] numClus) 
	{
		int returnCode = 0;

		// Built from call before any module writes to it.
		boolean[] filteredMask = filterMask(inUseFlag, call);

		returnCode = findNTCs(RnX, RnY, Rref, filteredMask, call, confidence);
		if(0 != returnCode)
		{
			return returnCode;
		}

		// the autocaller always gets the filtered mask
		returnCode = autocall(RnX, RnY, Rref, filteredMask, call, confidence, numClus);
		
		// numClus must have at least one element.
		LOGGER.info("Number of clusters: " + numClus[0]);
		return returnCode;
	}

	private boolean isPassiveRefUsed(float[] prefs)
	{
		// null or all-zero values mean no passive reference is used.
		if (prefs == null)
			return false;

		for (int i = 0; i < prefs.length; i++) {
			if (prefs[i] != 0.0f)
				return true;
		}

		return false;
	}
}
