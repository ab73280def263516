/*
 * Computes relative quantities for studies where control and target detectors sit in separate
 * wells. run drives a fixed order. For each plate it copies every well's Ct and usability flags
 * into the shared output, then averages control and target wells per sample to get container
 * delta-Ct values. Next it pools all plates into one weighted delta-Ct per sample and detector.
 * Last, for each calibrator sample, it turns differences of those study delta-Cts into RQ results.
 * Each stage reads what the previous one wrote into mOutput, so the stages cannot be reordered.
 */
package com.nortaro.algorithms.sds.rq;

import com.nortaro.algorithms.sds.model.IConsensusCall;
import com.nortaro.algorithms.sds.model.IStudyResult;
import com.nortaro.algorithms.sds.model.IWellAssayIdentifier;
import com.nortaro.algorithms.sds.model.IWellResult;
import com.nortaro.algorithms.sds.model.impl.RQResult;
import com.nortaro.algorithms.sds.model.impl.SimpleWellAssayIdentifier;
import com.nortaro.algorithms.sds.model.impl.SimpleWellResult;
import com.nortaro.algorithms.shared.numerics.Distribution;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.List;

public class NonMultiplexAlgorithm extends SecondaryAnalysisAlgorithm
{
    /* constants **************************************************************/
    
    public static final String CVSheader =
        "$Header: /projects/aztec/src/java/com.nortaro.sds.platform/src/com/nortaro/sds/platform/algorithms/rq/impl/NonMultiplexAlgorithm.java,v 1.4 2006/02/14 22:26:25 devuser Exp $";

    private static final String CLASS_NAME = NonMultiplexAlgorithm.class.getName(); 
    private static final boolean DEBUG = false;
    private static final boolean CHECK = false;

    
    /* private fields *********************************************************/
     
    private double mMinDeltaCT;
    /**
     * Threshold passed to the Grubbs outlier check in calcContainerResults; localInit reads it
     * from GRUBB_MINIMUM.
     */
    private double mMinGrubbs;
    /**
     * localInit sets this to false; while false, isMaxCycleRemoval keeps the expressed wells
     * whenever any exist, and calcContainerResults skips the Grubbs check.
     */
    private boolean mOutlierRemoval;
    /**
     * calcContainerCTResult replaces this with fresh statistics for each well group, so it only
     * ever holds the most recent group's Ct statistics.
     */
    private WattDescriptiveStatistics mStatsCt;
    /**
     * Confidence setting, such as the default 95, handed to Distribution.getTValue when sizing RQ
     * half widths.
     */
    private float mRQConfidence;
    
    
    /* public methods  ********************************************************/
    
    public void run()
    {
        // Resets status and exception so a rerun starts again from NOT_DONE_YET.
        clearStatus();
        
        try {
            // A missing numeric setting throws IllegalArgumentException here, which the
            // RuntimeException handler below turns into RUNTIME_EXCEPTION status.
            localInit();
            // With no plates nothing could be computed, so an empty plate list ends the run with
            // RUNTIME_EXCEPTION status.
            if (mPlateNames.length == 0) throw new RuntimeException("Jordan says you're an idiot");
            
            //
            // Do individual well results for raw and delta CTs
            //
            for (int plateIndex = 0; plateIndex < mPlateNames.length; ++plateIndex) {
                if (mPlateNames[plateIndex] == null) 
                        throw new RuntimeException("Jordan says you're a real idiot (" + plateIndex + ")");
                
                // Well results for this plate must be filled in before its container results,
                // which read them back from mOutput.
                setupWellCts(mPlateNames[plateIndex]);
                calcContainerResults(mPlateNames[plateIndex]);
                // Checks for a pending interrupt between plates; an interrupt ends the run with
                // HALTED status.
                yieldForInterrupts();
            }
    
            //
            // Study results for delta CTs
            //
            calcGlobalDeltaCts();
            yieldForInterrupts();
            
            
            //
            // Do error propagation to finish calculating study results
            //
            calcStudyResults();

            // Reached only when every stage finished without an exception.
            mStatus = COMPLETE;
        }
        catch (InterruptedException ie) {
            mStatus = HALTED;
            mException = ie;
        }
        catch (RuntimeException re) {
            mStatus = RUNTIME_EXCEPTION;
            mException = re;
        }
    }
    
    
    
    /* private methods ********************************************************/
    
    private void setupWellCts(String containerName)
    {
        // Reused for every replicate group; isMaxCycleRemoval clears it before marking wells, so
        // bit i always refers to the i-th well of the current group only.
        BitSet goodWells = new BitSet();
        
        for (int sampleIndex = 0; sampleIndex < mSampleNames.length; ++sampleIndex) {
            String sampleName = mSampleNames[sampleIndex];
            
            for (int detectorIndex = 0; detectorIndex < mDetectorNames.length; ++detectorIndex) {
                List<IWellResult> primaryWellResults = mReplicateMap.getReplicates(sampleName, mDetectorNames[detectorIndex], containerName);
                
                if (primaryWellResults.size() != 0) {
                    String whereImAt = statusString("Calculating preliminary well results for", 
                            sampleName, mDetectorNames[detectorIndex], containerName);
                    tellListeners(-1, whereImAt);
                    
                    // For four replicates with Cts 25, 26, 40 and NaN, only the first two are
                    // below 40, so bits 0 and 1 are set and expressed is true. With all four at 40
                    // or NaN and no outlier removal, every bit is set and expressed is false.
                    boolean expressed =  isMaxCycleRemoval(primaryWellResults, mOutlierRemoval, goodWells);
                    
                    int count = primaryWellResults.size();
                    for (int i = 0; i < count; ++i) {
                        IWellResult wTarget = primaryWellResults.get(i);
                        SimpleWellResult wr = mOutput.getWellResult(wTarget);
                        wr.setCt(wTarget.getCt());
                        // Flag 1 marks an omitted well; the next line replaces any flag with 2 for
                        // a well outside the used set, so 2 wins over 1.
                        wr.setFlags(wTarget.isOmitted() ? 1 : 0);
                        if (!goodWells.get(i)) wr.setFlags(2);
                        // Every well in the group gets the same expression flag, because it
                        // describes the group as a whole.
                        wr.setExpressionFlags(expressed ? 1 : 0);
                    }
                    
                    tellListeners(-1, whereImAt);
                }
            }
        }
    }
    
    
    /**
     * For one plate, computes each sample's control-detector average, then for each other detector
     * the delta-Ct between the target average and that control average, and writes each target
     * well's own delta-Ct. Samples with no control wells on this plate get no container results.
     */
    private void calcContainerResults(String containerName)
    {
        // Compared with equals against each detector name below. With the default "?" no wells are
        // found for the control unless a detector carries that exact name, and then no container
        // results are made.
        String controlDetector = (String)mSettings.get(RQSettings.CONTROL_DETECTOR);
        
        for (int sampleIndex = 0; sampleIndex < mSampleNames.length; ++sampleIndex) {
            IWellAssayIdentifier sampleDetectorId = SimpleWellAssayIdentifier.wildCard(mSampleNames[sampleIndex], 
                    controlDetector, containerName);
            List<? extends IWellResult> wells = mOutput.getWellResultsFor(sampleDetectorId);
            int controlWellCount = wells.size();
            
            if (controlWellCount > 0) {
                if (mOutlierRemoval) WellResultUtilities.checkGrubbs(wells, mMinGrubbs, false);
                IConsensusCall controlCR = calcContainerCTResult(sampleDetectorId, wells);
                // The control is its own reference, so its delta-Ct average and error are zero;
                // the last argument is true only when there are more than two control wells.
                controlCR.setDCtValues(0, 0, 0, wells.size(), wells.size() > 2);
                
                for (int detectorIndex = 0; detectorIndex < mDetectorNames.length; ++detectorIndex) { 
                    if (!mDetectorNames[detectorIndex].equals(controlDetector)) {
                        String whereImAt = statusString("Calculating container results for", 
                                mSampleNames[sampleIndex], mDetectorNames[detectorIndex], containerName);
                        tellListeners(-1, whereImAt);
            
                        sampleDetectorId = SimpleWellAssayIdentifier.wildCard(mSampleNames[sampleIndex], 
                                mDetectorNames[detectorIndex], containerName);
                        wells = mOutput.getWellResultsFor(sampleDetectorId);
                        
                        int targetWellCount = wells.size();
                        if (targetWellCount > 0) {
                            IConsensusCall testCR = calcContainerCTResult(sampleDetectorId, wells);
                            
                            double deltaCTAvg = testCR.getCtAvg() - controlCR.getCtAvg();
                            // Adds both results' delta-Ct degrees of freedom and subtracts one;
                            // values of 3 and 3 give 5.
                            int dof = testCR.getDCtDegreesOfFreedom() + controlCR.getDCtDegreesOfFreedom() - 1;
                            // Standard errors add in quadrature, so 0.3 and 0.4 give 0.5. When
                            // either side has too few degrees of freedom for the thresholds here,
                            // the error is NaN instead.
                            double deltaCTSE = testCR.getDCtDegreesOfFreedom() > 1 && 
                                controlCR.getDCtDegreesOfFreedom() > 2 ? 
                                Math.sqrt(Math.pow(testCR.getCtStandardError(), 2) + 
                                            Math.pow(controlCR.getCtStandardError(), 2)) :
                                Double.NaN;
                            testCR.setDCtValues(deltaCTAvg, deltaCTSE, 0, dof, 
                                    controlWellCount > 2 && targetWellCount > 2);
                            
                            // Each target well's delta-Ct is measured against the control average,
                            // not against a paired control well.
                            updateDeltaCTsForWells(wells, controlCR.getCtAvg());
                        }
                        
                        tellListeners(-1, whereImAt);
                    }
                }
            }
        }
    }
    
    
    private void updateDeltaCTsForWells(List<? extends IWellResult> wells, double controlCt)
    {
        for (IWellResult wr : wells) {
            wr.setDCt(wr.getCt() - controlCt);
        }
    }
    
    
    /**
     * Fills the stored plate result for this sample, detector and plate from statistics over the
     * given wells' Cts and returns it, leaving those statistics in mStatsCt.
     */
    private IConsensusCall calcContainerCTResult(IWellAssayIdentifier sampleDetectorId, List<? extends IWellResult> wells)
    {
        IConsensusCall result = mOutput.getPlateResult(sampleDetectorId);
        mStatsCt = new WattDescriptiveStatistics(WellResultUtilities.listToDoubles(wells, 0, false));
        result.setValues(mStatsCt, wells);
        return result;
    }

    
    private void calcGlobalDeltaCts()
    {
        // Covers every sample and detector pair, including the control detector, whose container
        // delta-Cts were set to zero.
        for (String sampleName : mSampleNames)
            for (String detectorName : mDetectorNames)
                calcGlobalDeltaCT(sampleName, detectorName);
    }
    
    
    /**
     * For each sample whose name matches the calibrator pattern, records it as a calibrator. It
     * then computes RQ values of all samples against that calibrator for every detector where the
     * calibrator has wells. Study delta-Cts must already exist from calcGlobalDeltaCts.
     */
    public void calcStudyResults() throws InterruptedException
    {
        String calibratorGREP = getCalibratorGREP();
        
        for (String calibratorSample : mSampleNames) {
            // String.matches needs the whole name to match, so with the default ".*" every sample
            // becomes a calibrator in turn.
            if (calibratorSample.matches(calibratorGREP)) {
                yieldForInterrupts();
                
                addCalibratorName(calibratorSample);
            
                for (String detectorName : mDetectorNames) {
                    IWellAssayIdentifier calibrator = SimpleWellAssayIdentifier.wildCard(calibratorSample, detectorName);
                    List<? extends IWellResult> calibratorWells = mOutput.getWellResultsFor(calibrator);
        
                    if (calibratorWells.size() > 0) calcRQForDetector(detectorName, calibratorSample);
                }
            }
        }
    }
    
    
    /**
     * Pools one sample and detector over all plates into a single study delta-Ct, weighting each
     * plate's average by its degrees of freedom, and collects every plate's wells into the study
     * result.
     */
    private void calcGlobalDeltaCT(String sampleName, String detectorName)
    {
        double sumWeightedDCt = 0.;
        double sumWeightedDCtStdErr2 = 0.;
        double sumWavg = 0.;
        double sumWstddev = 0.;
        int sumDOF = 0;
        int platesCounted = 0;
        List allTheWells = new ArrayList();
        double[] rqs = new double[3];
        int flags = 0;
        
        String whereImAt = statusString("Calculating global delta CTs for", sampleName, detectorName, null);
        tellListeners(-1, whereImAt);

            for (int plateIndex = 0; plateIndex < mPlateNames.length; ++plateIndex) {
                IWellAssayIdentifier sampleDetectorPlate = SimpleWellAssayIdentifier.wildCard(sampleName,
                            detectorName, mPlateNames[plateIndex] );
                IConsensusCall plateResult = mOutput.getPlateResult(sampleDetectorPlate);
                int plateDof = plateResult.getDCtDegreesOfFreedom();
                // Plates with a negative degree-of-freedom value are left out of the averages, but
                // their wells are still collected below.
                if (plateDof >= 0) {
                    ++platesCounted;
                    sumDOF += plateDof;
                    
                    // in the case of 0df, (eg a single well per sample), use a plugged in w of 1
                    double avgW = plateDof > 1 ? plateDof : 1.;
                    sumWavg += avgW;
                    // Plate A with dCt 2.0 and 4 degrees of freedom and plate B with dCt 3.0 and 0
                    // give weights 4 and 1, so the study average is (8 + 3) / 5 = 2.2.
                    sumWeightedDCt += plateResult.getDCtAvg() * avgW;
                    
                    sumWstddev += plateResult.getStandardErrorWeight();
                    // The study error is the square root of the summed squares of each plate's
                    // standard error times its error weight, divided below by the sum of those
                    // weights.
                    sumWeightedDCtStdErr2 += Math.pow(plateResult.getDCtStandardError() * plateResult.getStandardErrorWeight(), 2);
                }
                allTheWells.addAll((Collection)plateResult.getList());
            }
    
            // one degree of freedom less once more than one plate was counted
            sumDOF -= Math.min(1, Math.max(0, platesCounted - 1));
            // Every counted plate adds at least 1 to sumWavg, so this holds exactly when some
            // plate was counted; otherwise no study result is written.
            if (sumWavg > 0) {
                double studyDeltaCTAvg = sumWeightedDCt / sumWavg;
                double studyStdErr = Math.sqrt(sumWeightedDCtStdErr2) / sumWstddev;
                IStudyResult sr = mOutput.getStudyResult(new SimpleWellAssayIdentifier(sampleName, detectorName));
                sr.setValues(studyDeltaCTAvg, studyStdErr, 
                        "wescher", allTheWells, null, sumDOF);
            }
        tellListeners(-1, whereImAt);
    }
    
    
    /**
     * For one detector, sets each sample's RQ result relative to the given calibrator. ddCt is the
     * sample's study delta-Ct minus the calibrator's, so the calibrator itself gets 0. The half
     * width is the t value for the sample's degrees of freedom at mRQConfidence, times its
     * delta-Ct standard deviation.
     */
    private void calcRQForDetector(String detectorName, String calibratorSample)
    {
        SimpleWellAssayIdentifier identifier = new SimpleWellAssayIdentifier(calibratorSample, detectorName);
        IStudyResult calibratorSR = mOutput.getStudyResult(identifier);
        final double efficiency = getEfficiency(detectorName);

        for (int sampleIndex = 0; sampleIndex < mSampleNames.length; ++sampleIndex) {
            String whereImAt = statusString("Calculating study results for", 
                    mSampleNames[sampleIndex], detectorName, null);
            tellListeners(-1, whereImAt);

            IStudyResult sr = mOutput.getStudyResult(new SimpleWellAssayIdentifier(mSampleNames[sampleIndex], detectorName));
            double ddCt = sr.getDCtAvg() - calibratorSR.getDCtAvg();
            double halfWidth = Distribution.getTValue(sr.getDegreesOfFreedom(), mRQConfidence) * sr.getDCtSD();
            sr.setRQResult(calibratorSample, new RQResult(ddCt, halfWidth));
            // Each sample's result also keeps the calibrator's target wells.
            sr.setCalibratorWells(calibratorSR.getTargetWells());
            tellListeners(-1, whereImAt);
        }
    }
    
    
    /**
     * Marks the wells to use in wellsToUse and returns whether those are the expressed wells.
     */
    private boolean isMaxCycleRemoval(List<IWellResult> wells, boolean isOutlierRemoval, BitSet wellsToUse)
    {
        // Clearing first lets callers reuse one BitSet across groups.
        wellsToUse.clear();
        int wellCount = wells.size();
        int expressedCount = 0;
        for (int i = 0; i < wellCount; ++i)
            if (isExpressed(wells.get(i).getCt())) {
                wellsToUse.set(i); 
                ++expressedCount;
            }
                
        boolean usingExpressedWells = true;
        if (isOutlierRemoval) {
            // if at least half the wells are expressed, the expressed wells are used
            usingExpressedWells = expressedCount >= wells.size() - expressedCount;

            // When fewer than half the wells are expressed, XOR with a full mask swaps the set. If
            // only well 0 of four is expressed, bits 1, 2 and 3 end up set and the method returns
            // false.
            if (!usingExpressedWells) {
                BitSet flipper = new BitSet();
                flipper.set(0, wellCount);
                wellsToUse.xor(flipper);
            }
        }
        else {
            // if none were expressed, then all were used
            usingExpressedWells = expressedCount > 0;
            // An empty group returns false here and sets no bits, while the outlier branch returns
            // true for it.
            if (!usingExpressedWells) wellsToUse.set(0, wellCount);
        }

        return usingExpressedWells; 
    }
    
    
    /**
     * Reads the settings used by the run, so it must come after init has stored mSettings.
     */
    private void localInit()
    {
        mMinDeltaCT = getDoubleSetting(RQSettings.DCT_DROPOUT_THRESHOLD); 
        mMinGrubbs = getDoubleSetting(RQSettings.GRUBB_MINIMUM);
        mRQConfidence = (float)getDoubleSetting(RQSettings.RQ_CONFIDENCE);
        mOutlierRemoval = false;
        
        mStatsCt = new WattDescriptiveStatistics();
    }
}
