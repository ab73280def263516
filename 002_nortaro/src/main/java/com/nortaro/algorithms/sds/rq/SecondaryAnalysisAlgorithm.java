/*
 * Provides the shared frame for RQ secondary analysis. newInstance picks a multiplex or
 * non-multiplex subclass from the settings and calls init, which groups the primary well results
 * into replicates and stores sorted sample, detector and plate names. A subclass's run then works
 * through those names, writes into mOutput and reports its outcome through mStatus and mException,
 * which callers read with getStatus and getException once run returns. The remaining methods are
 * helpers for settings, status text, interrupts and RQ arithmetic.
 */
package com.nortaro.algorithms.sds.rq;

import com.nortaro.algorithms.sds.datastructures.ReplicateMap;
import com.nortaro.algorithms.sds.datastructures.SecondaryAnalysisOutputImpl;
import com.nortaro.algorithms.sds.model.IStudyResult;
import com.nortaro.algorithms.sds.model.IWellResult;
import com.nortaro.algorithms.sds.model.impl.RQResult;
import com.nortaro.algorithms.sds.model.impl.SimpleWellResult;
import com.nortaro.algorithms.shared.numerics.Distribution;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public abstract class SecondaryAnalysisAlgorithm implements Runnable
{   
    /* public constants  ******************************************************/

    public static final int NOT_DONE_YET = 0;
    public static final int COMPLETE = 1;
    public static final int HALTED = -1;
    public static final int RUNTIME_EXCEPTION = -2;


    /* Global variables *******************************************************/

    static double sUNDETERMINED = 40.;
    
    
    /* protected fields *******************************************************/

    protected Map mSettings;
    protected Collection<IWellResult> mPrimaryAnalysisValues;
    protected SecondaryAnalysisOutputImpl mOutput;
    protected ReplicateMap mReplicateMap;
    protected String[] mSampleNames;
    protected String[] mDetectorNames;
    protected String[] mPlateNames;
    protected String[] mContainerNames;
    
    protected Exception mException;
    protected int mStatus;
    
    protected Map<String, Double> mEfficiencyMap;
    
    
    /* Constructors ***********************************************************/

    protected SecondaryAnalysisAlgorithm()
    {
        super();
    }

    
    /* public static methods ***************************************************/

    public static SecondaryAnalysisAlgorithm newInstance(Map settings, Collection<IWellResult> values)
    {
        // Any CONTROL_TYPE other than exactly CONTROL_MULTIPLEX, including a missing one, selects
        // the non-multiplex algorithm.
        boolean multiplex = RQSettings.CONTROL_MULTIPLEX.equals(settings.get(RQSettings.CONTROL_TYPE));
        
        SecondaryAnalysisAlgorithm result = null;
        if (multiplex) result = new MultiplexAlgorithm();
        else result = new NonMultiplexAlgorithm();

        // init must come before run, since run reads the names and the output that init sets up.
        result.init(settings, values);
        return result;
    }


    /* public methods ***********************************************************/

    public Exception getException() { return mException; }
    public int getStatus() { return mStatus; }

    
    protected void clearStatus() { mStatus = NOT_DONE_YET; mException = null; }
    
    
    /**
     * Has an empty body, so progress messages passed here go nowhere unless a subclass overrides
     * it.
     */
    protected void tellListeners(int percent, String message)
    {
    }

    protected void init(Map settings, Collection<IWellResult> values)
    {
        mSettings = settings;
        mPrimaryAnalysisValues = values;
        mOutput = new SecondaryAnalysisOutputImpl();
        
        mReplicateMap = new ReplicateMap(mPrimaryAnalysisValues);
        
        mOutput.setProbeNames(mReplicateMap.getDetectorNames()); 
        mOutput.setSampleNames(mReplicateMap.getSampleNames());
        
        
        // Names are sorted in natural String order, which fixes the order in which samples,
        // detectors and plates are processed.
        mDetectorNames = sortSetNames(mOutput.getProbeNames());
        mSampleNames = sortSetNames(mOutput.getSampleNames());
        mPlateNames = sortSetNames(mReplicateMap.getPlateNames());
    }

    public SecondaryAnalysisOutputImpl getOutput() { return mOutput; }


    /**
     * Returns the first well with the given number, or null when no well has it.
     */
    protected IWellResult findWellByID( List<IWellResult> list, int wellID )
    {
        for (IWellResult well : list)
            if (well.getWellNumber() == wellID) return well;
        
        return null;
    }


    
    /**
     * Writes the target's Ct, an omitted flag of 1 or 0, and its delta-Ct against the paired
     * control well; a target of 24.5 and a control of 20.0 give a delta-Ct of 4.5.
     */
    protected static void calcWellResult(SimpleWellResult inOut, IWellResult target, IWellResult control)
    {
        double ct = target.getCt();
        double dCt = ct - control.getCt();
        
        inOut.setCt(ct);
        inOut.setFlags( target.isOmitted() ? 
                1 : 0 );
        inOut.setDCt(dCt);
    }

    
    protected static void calcStudyResult( 
            String calibratorSample,
            IStudyResult inOut,
            List<? extends IWellResult> testWells, 
            int wellFlags, 
            List<? extends IWellResult> calibratorWells,
            double calibratorDCtAvg,
            int calibratorExpressionStatus,
            float reliability)
    {
        WattDescriptiveStatistics testStats = new WattDescriptiveStatistics(
                WellResultUtilities.listToDoubles(testWells, wellFlags, true) );
        int testExpressionStatus = 0;
        
        // The mean and standard error come from statistics over the test wells' values as selected
        // by wellFlags.
        double dCtAvg = testStats.getMean();
        double dCtSE = testStats.getStdError();
        double dDCt = dCtAvg - calibratorDCtAvg;
        
        SimpleWellResult.calcWechserCondition(calibratorExpressionStatus, testExpressionStatus);
        
        // Degrees of freedom are the value count less one, so a single well gives 0.
        int dCtDoF = (int)testStats.getN() - 1;

        // The RQ half width is the t value at the given reliability times the standard error.
        double halfWidth = Distribution.getTValue(dCtDoF, reliability) * dCtSE;

        inOut.setDeltaCTValues(dCtAvg, dCtSE, dCtDoF);
        inOut.setRQResult(calibratorSample, new RQResult(dDCt, halfWidth));
    }


    protected boolean isExpressed(double ct)
    {
        // NaN counts as not expressed, and so does a Ct exactly at the threshold.
        return Double.isNaN(ct) ? false : ct < sUNDETERMINED;
    }
    
    
    protected void addCalibratorName(String name)
    {
        mOutput.getCalibratorNames().add(name);
    }
    
    
    protected String getCalibratorGREP()
    {
        String calibratorGREP = (String)mSettings.get(RQSettings.CALIBRATOR_SAMPLE);
        // A missing setting or ALL_CALIBRATORS becomes ".*", which matches every name; any other
        // value is used as a regular expression.
        if ((null == calibratorGREP) || RQSettings.ALL_CALIBRATORS.equals(calibratorGREP)) 
            calibratorGREP = ".*";
        return calibratorGREP;
    }

    protected String statusString(String preface, String sample, String detector, String container)
    {
        // statusString("Step", "S1", "D1", null) gives "Step Sample: S1 Detector: D1"; each null
        // part is left out.
        StringBuffer sb = new StringBuffer(preface);
        
        if (sample != null) { sb.append(" Sample: "); sb.append(sample); }
        if (detector != null) { sb.append(" Detector: "); sb.append(detector); }
        if (container != null) { sb.append(" Plate: "); sb.append(container); }
        
        return sb.toString();
    }
    
    
    protected void yieldForInterrupts() throws InterruptedException
    { 
        Thread.yield();
        // isInterrupted leaves the interrupt flag set; NonMultiplexAlgorithm.run catches the
        // exception thrown here and sets HALTED status.
        if (Thread.currentThread().isInterrupted()) 
                throw new InterruptedException("Stopped by yieldForInterrupts()");
    }

    
    
    /** 
     * Returns the RQ minimum, value and maximum for the given ddCt and half width.
     */
    public static double[] xxxcalcRQ(double ddCt, double halfWidth, double[] inOut)
    {
        // A null array or one shorter than three is replaced, so callers must use the returned
        // array.
        if ((null == inOut) || (inOut.length < 3))  inOut = new double[3];
        // Since RQ is 2 to the power of minus ddCt, the lower bound uses ddCt plus the half width;
        // ddCt 1 and half width 0.5 give about 0.354, 0.5 and 0.707.
        inOut[0] = Math.pow(2., -ddCt - halfWidth);
        inOut[1] = Math.pow(2., -ddCt);
        inOut[2] = Math.pow(2., -ddCt + halfWidth);
        return inOut;
    }
    
    
    public void setEfficiencyMap(Map<String, Double> eMap)
    { 
        mEfficiencyMap = eMap;
    }
    
    
    protected double getEfficiency(String probe)
    {
        // A missing map, or a probe with no entry in it, gives an efficiency of 1.
        if (mEfficiencyMap != null) {
            Double d = mEfficiencyMap.get(probe);
            return (d != null) ? d.doubleValue() : 1.;
        }
        else return 1.;
    }

    
    protected double getDoubleSetting(String name)
    {
        Object value = mSettings.get(name);
        // A missing setting is an error, reported with the setting's name as the message.
        if (value == null) throw new IllegalArgumentException(name);
        if (value instanceof Number) return ((Number)value).doubleValue(); 
        String tryThis = value.toString();
        try {
            return Double.parseDouble(tryThis);
        }
        catch (NumberFormatException nfe) {
            // An unparseable text value yields NaN rather than an exception.
            return Double.NaN;
        }
    }
    
    
    protected boolean getBooleanSetting(String name, boolean aDefault)
    {
        Object value = mSettings.get(name);
        if (value == null) return aDefault;
        if (value instanceof Boolean) return ((Boolean)value).booleanValue();
        String tryThis = value.toString();
        // Boolean.parseBoolean gives true only for the text true, in any letter case.
        return Boolean.parseBoolean(tryThis);
    }
    
    
    /* private methods ********************************************************/
    
    private String[] sortSetNames(Collection<String> set)
    {
        // Copies the names into a new array before sorting, leaving the set itself untouched.
        String[] names = set.toArray(new String[0]);
        Arrays.sort(names);
        return names;
    }
}
