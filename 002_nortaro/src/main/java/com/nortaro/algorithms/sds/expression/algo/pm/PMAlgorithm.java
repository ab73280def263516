/*
 * Computes per-probe call thresholds from control replicates, then judges unknown replicates
 * against them to reach presence-absence calls. init must run before run: it reads the required
 * settings, builds the replicate map from the values, and sets isIPC when the IPC task appears
 * among the map's task names. run then picks the tasks that feed the thresholds. With an IPC,
 * target thresholds come from the IPC task and IPC thresholds from the NTC task. Without one,
 * target thresholds come from the NTC task and IPC thresholds are null. makeCalls compares each
 * unknown against its probe threshold and, when there is an IPC, compares the IPC mean against the
 * IPC threshold, following the logic tree documented on PMCall.
 */
package com.nortaro.algorithms.sds.expression.algo.pm;

import com.nortaro.algorithms.sds.expression.algo.GexValueUtilities;
import com.nortaro.algorithms.sds.expression.datastructures.FlexReplicateMap;
import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.algorithms.sds.expression.model.impl.AssayIdentifier;
import com.nortaro.algorithms.sds.expression.numerics.DescriptiveStatisticsNoNaN;
import com.nortaro.algorithms.shared.numerics.Distribution;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presence Absence Algorithm implementation.
 */
public class PMAlgorithm
{
    /**
     * Keys into the settings map given to init; getRequiredSetting throws IllegalArgumentException
     * naming the key when any of them is absent.
     */
    public static final String IPC_TASK_KEY = "IPC_TASK_KEY";
    public static final String NTC_TASK_KEY = "NTC_TASK_KEY";
    public static final String CONFIDENCE_KEY = "CONFIDENCE_KEY";
    public static final String UNKNOWN_TASK_KEY = "UNKNOWN_TASK_KEY";
    //
    protected FlexReplicateMap mReplicateMap;
    //
    // Inputs
    protected Map mSettings;
    protected String ipcTaskName;
    protected String ntcTaskName;
    protected float confidence;
    protected Collection<IGexValue> mPrimaryAnalysisValues;
    // Internal
    protected boolean isIPC;
    /**
     * Both maps are keyed by probe name; a probe gets an entry only if computeThresholds found
     * replicates for it.
     */
    protected Map<String, Double> ipcThresholds;
    protected Map<String, Double> targetThresholds;

    /**
     * Settings values are cast to String, so a non-String value fails with ClassCastException, and
     * a non-numeric confidence fails in Float.parseFloat.
     */
    protected void init( Map settings, Collection<IGexValue> values )
    {
        mSettings = settings;
        ipcTaskName = getRequiredSetting( IPC_TASK_KEY );
        ntcTaskName = getRequiredSetting( NTC_TASK_KEY );
        confidence = Float.parseFloat( getRequiredSetting( CONFIDENCE_KEY ) );
        mPrimaryAnalysisValues = values;
        mReplicateMap = new FlexReplicateMap( mPrimaryAnalysisValues, "XTSP" );
        isIPC = mReplicateMap.getTaskNames().contains( ipcTaskName );
    }

    /**
     * Threshold maps must be filled before makeCalls, which reads them per probe.
     */
    public void run()
    {
        if ( !isIPC )
        {
            targetThresholds = computeThresholds( ntcTaskName );
            ipcThresholds = null;
        }
        else
        {
            targetThresholds = computeThresholds( ipcTaskName );
            ipcThresholds = computeThresholds( ntcTaskName );
        }

        makeCalls();
    }

    /**
     * For each probe, threshold = mean + t(n-1, confidence) * sd over that task's replicates; e.g.
     * mean 32, sd 2 and a t value of 2.92 give 32 + 5.84 = 37.84.
     */
    protected Map<String, Double> computeThresholds( String task )
    {
        Map<String, Double> thresholdMap = new HashMap<String, Double>();

        final String sample = "";
        for ( String xperiment : mReplicateMap.getXperimentNames() )
        {
            for ( String probe : mReplicateMap.getProbeNames())
            {
                List<IGexValue> allNPCs = mReplicateMap.getReplicates( sample, probe, task );

                // Probes without replicates for the task are skipped and get no map entry.
                if ( allNPCs == null || allNPCs.size() == 0 ) continue;

                double[] values = GexValueUtilities.listToDoubles( allNPCs, 0, false );
                DescriptiveStatisticsNoNaN stats = new DescriptiveStatisticsNoNaN( values );
                int n = (int) stats.getN();
                // With no values there are no degrees of freedom for the t lookup, so the run
                // stops here instead.
                if ( n == 0 )
                    throw new RuntimeException();
                // one-sided confidence bound: mean + t * sd
                double tinv = Distribution.getTValue( n - 1, confidence );
                double threshold = stats.getMean() + tinv * stats.getStandardDeviation();

                thresholdMap.put( probe, threshold );
            }
        }

        return thresholdMap;
    }

    /**
     * The unknown task setting is read only here, so a missing key surfaces after thresholds were
     * computed.
     */
    protected List<PMResult> makeCalls()
    {
        final String unknownTask = getRequiredSetting( UNKNOWN_TASK_KEY );

        List<PMResult> results = new ArrayList<PMResult>();

        // Declared outside the loops, so it keeps the last IPC result; without an IPC it stays
        // UNDETERMINED.
        IPCCall  ipcCall = IPCCall.UNDETERMINED;
        DescriptiveStatisticsNoNaN unkStats = null;

        for ( String sample : mReplicateMap.getSampleNames() )
        {
            // A sample named by a single space is judged well by well: mean is the well value, sd
            // is NaN, and targetThreshold keeps its initial value instead of the probe threshold.
            final boolean noSampleName = " ".equals( sample );
            for ( String probe : mReplicateMap.getProbeNames() )
            {
                PMCall pmCall = PMCall.UNDETERMINED;
                AssayIdentifier sampleProbeID = new AssayIdentifier( sample, probe );
                List<IGexValue> unknowns = mReplicateMap.getReplicates( sample, probe, unknownTask );
                if ( unknowns == null ) continue;
                double targetThreshold = 9876.543;
                if ( ! noSampleName )
                {
                    double[] unkValues = GexValueUtilities.listToDoubles( unknowns, 0, false);
                    // Unboxing a missing map entry throws NullPointerException, so every probe
                    // with unknowns needs a threshold.
                    targetThreshold = targetThresholds.get( probe ).doubleValue();
                    unkStats = new DescriptiveStatisticsNoNaN( unkValues );
                }

                for ( IGexValue iwr : unknowns )
                {
                    double wellValue = iwr.getValue();

                    // without a sample name, use the well value
                    double mean = (  noSampleName ) ? wellValue : unkStats.getMean();
                    double sd   = (  noSampleName ) ? Double.NaN : unkStats.getStandardDeviation();

                    PMCallData pmCallData = new PMCallData( wellValue, mean, sd, targetThreshold );

                    if ( isIPC )
                    {
                        // Example: an IPC mean of 25.0 against an IPC threshold of 25.0 gives
                        // SUCCESS, because the test is >=.
                        List<IGexValue> ipcs = mReplicateMap.getReplicates( sample, probe, ipcTaskName );
                        double[] ipvValues = GexValueUtilities.listToDoubles( ipcs, 0, false);
                        DescriptiveStatisticsNoNaN ipcStats = new DescriptiveStatisticsNoNaN( ipvValues );
                        ipcCall = IPCCall.valueOf( ipcStats.getMean() >= ipcThresholds.get( probe ).doubleValue() );
                    }

                    // Strictly greater, so a mean equal to the threshold is not PLUS and falls to
                    // the IPC or unconfirmed branches.
                    boolean targetAboveThreshold = mean > targetThreshold;
                    if ( targetAboveThreshold )
                        pmCall = PMCall.PLUS;
                    else if ( isIPC )
                    {
                        if ( ipcCall == IPCCall.SUCCESS)
                            pmCall = PMCall.MINUS;
                        else
                            pmCall = PMCall.UNDETERMINED;
                    }
                    else
                    {
                        pmCall = PMCall.UNCONFIRMED_MINUS;
                    }


                }
            }
        }
        return null;
    }

    /**
     * Returns the setting as a String; a null value, including a missing key, throws
     * IllegalArgumentException.
     */
    private String getRequiredSetting( String settingKey )
    {
        String value = (String) mSettings.get( settingKey );
        if ( value == null )
        {
            throw new IllegalArgumentException( "PMAlgorithm, required setting missing: " + settingKey );
        }
        return value;
    }
}
