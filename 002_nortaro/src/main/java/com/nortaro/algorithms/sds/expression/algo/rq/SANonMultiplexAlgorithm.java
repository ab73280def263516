/*
 * Computes per-plate and study-wide relative values for sample and probe pairs, keeping each probe
 * on its own wells. run drives a fixed order. Per plate, it flags each well's expression, pools
 * the control probes into a consensus per sample, and takes every other probe's mean as a delta
 * from that control mean. Then it merges each pair's per-plate deltas into one study delta, and
 * computes an RQ result against every sample matching the calibrator pattern. All steps share
 * their results through mOutput: each later step reads the consensus and study objects that an
 * earlier step filled in.
 */
package com.nortaro.algorithms.sds.expression.algo.rq;

import com.nortaro.algorithms.sds.expression.FlagBits;
import com.nortaro.algorithms.sds.expression.ProgressEvent;
import com.nortaro.algorithms.sds.expression.algo.GexValueUtilities;
import com.nortaro.algorithms.sds.expression.algo.SAAlgorithm;
import com.nortaro.algorithms.sds.expression.model.IAssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.IConsensus;
import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.algorithms.sds.expression.model.IStats;
import com.nortaro.algorithms.sds.expression.model.IWellAssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.impl.AssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.impl.GexValue;
import com.nortaro.algorithms.sds.expression.model.impl.SimpleStats;
import com.nortaro.algorithms.sds.expression.model.impl.WellAssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.algorithms.sds.expression.model.rq.impl.RQResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;

/**
 * Keeps no fields of its own beyond the name and version constants, so all working state (plates,
 * samples, probes, controls, mOutput, status) lives in SAAlgorithm.
 */
public class SANonMultiplexAlgorithm extends SAAlgorithm {
    private static final String NAME = "SANonMultiplexAlgorithm";
    private static final String VERSION = "1.0";


    /**
     * The geometric-mean choice is passed through unchanged; this class never reads it directly.
     */
    public SANonMultiplexAlgorithm(boolean useGeometricMean) {
        super(NAME, VERSION, useGeometricMean);
    }

    /**
     * Errors are not rethrown: an InterruptedException ends as HALTED and any RuntimeException as
     * RUNTIME_EXCEPTION. The exception is kept in mException, so callers must check mStatus after
     * run returns.
     */
    @Override
    public void run() {
        clearStatus();
        try {
            localInit();
            for (String plateName : mPlateNames) {
                if (plateName == null) {
                    // Thrown inside the try, so a null plate name ends the run with
                    // RUNTIME_EXCEPTION status. No later plate is processed.
                    throw new RuntimeException("null plateName illegal");
                }
                setupWellCts(plateName);
                yieldForInterrupts();
                calcContainerResults(plateName);
                yieldForInterrupts();
            }
            // Reads the controlled stats that calcContainerResults stored on every plate's
            // consensus, so it can only run after all plates are done.
            calcGlobalDeltaCts();
            yieldForInterrupts();
            // Reads the delta stats that calcGlobalDeltaCts stored on the study results, so it
            // must come last.
            calcStudyResults();
            mStatus = COMPLETE;
        } catch (InterruptedException ie) {
            mStatus = HALTED;
            mException = ie;
        } catch (RuntimeException re) {
            mStatus = RUNTIME_EXCEPTION;
            mException = re;
        }
    }

    /**
     * Left empty; there is no per-run state for this class to reset.
     */
    @Override
    protected void localInit() {
    }

    /**
     * goodWells is reused for every sample and probe pair; isMaxCycleRemoval clears it first, so
     * no bits carry over from the previous pair. Bit i refers to index i of the filtered list, not
     * of the full replicate list.
     */
    private void setupWellCts(String containerName) {
        BitSet goodWells = new BitSet();

        for (String sampleName : mSampleNames) {
            for (String probeName : mProbeNames) {
                List<IGexValue> allSingleplexWellResultsForSampleProbe = mReplicateMap.getSingleplexReplicatesWC(probeName, sampleName, "UNKNOWN", containerName);
                List<IGexValue> singleplexWellResultsForSampleProbe = rejectOmittedWells(allSingleplexWellResultsForSampleProbe);
                if (singleplexWellResultsForSampleProbe.size() == 0) {
                    // no non-omitted wells for this sample-probe in this container
                    System.out.println("No primary results for " + sampleName + "." + probeName);
                    continue;
                }
                String whereImAt = statusString("Calculating preliminary well results for", sampleName, probeName, containerName);
                tellListeners(ProgressEvent.WORKING, whereImAt);
                // expressed is true only when every kept well is expressed, so all wells of one
                // pair on one plate get the same expression flag.
                boolean expressed = isMaxCycleRemoval(singleplexWellResultsForSampleProbe, mOutlierRemoval, goodWells);
                int count = singleplexWellResultsForSampleProbe.size();
                for (int i = 0; i < count; i++) {
                    IGexValue wTarget = singleplexWellResultsForSampleProbe.get(i);
                    GexValue wr = updateWellValue(wTarget);
                    // A well gets OK unless its source value is omitted. The NOT_EXPRESSED flag
                    // below is added on top of this.
                    wr.setFollowUpAlgoFlags(!wTarget.isOmitted() ? FlagBits.PA.OK : FlagBits.PA.OMITTED);
                    // Non-zero flags are ORed in, so an omitted well keeps OMITTED alongside
                    // NOT_EXPRESSED.
                    if (!goodWells.get(i)) {
                        // Set for wells that isMaxCycleRemoval did not mark as usable. With
                        // outlier removal on, that can be every well of the pair, including the
                        // expressed ones.
                        wr.setFollowUpAlgoFlags(FlagBits.PA.NOT_EXPRESSED);
                    }
                    wr.setExpressionFlags(expressed ? 1 : 0);
                    wr.setOmitted(wTarget.isOmitted());
                }
                tellListeners(ProgressEvent.WORKING, whereImAt);
            }
        }
    }

    /**
     * Looks up stored well results in mOutput, so it sees whatever values setupWellCts wrote for
     * that sample, probe and plate.
     */
    private List<IGexValue> getUnomittedWells(IWellAssayIdentifier sdc) {
        List<? extends GexValue> allWells = mOutput.getWellResultsFor(sdc);
        return rejectOmittedWells(allWells);
    }

    /**
     * Concatenates the unomitted wells of every control probe for one sample on one plate, in
     * mControls order; the result is empty when there are no controls.
     */
    private List<IGexValue> getControlWells(String sampleName, String containerName) {
        List<IGexValue> wells = new ArrayList<>();
        for (String controlName : mControls) {
            IWellAssayIdentifier sdc = createWellAssayIdentifier(sampleName, controlName, containerName);
            wells.addAll(getUnomittedWells(sdc));
        }
        return wells;
    }

    /**
     * Handles one plate. For each sample with at least one control well, it builds the control
     * consensus and then a delta result for each non-control probe. Samples with no control wells
     * get no container results on this plate.
     */
    private void calcContainerResults(String containerName) {
        List<String> controlList = Arrays.asList(mControls);
        for (String sampleName : mSampleNames) {
            List<IWellAssayIdentifier> ctrlWellIDs = new ArrayList<>();
            for (String ctrlName : mControls) {
                IWellAssayIdentifier sdc = createWellAssayIdentifier(sampleName, ctrlName, containerName);
                ctrlWellIDs.add(sdc);
            }
            List<? extends IGexValue> allControlWells = getControlWells(sampleName, containerName);
            List<IGexValue> wells = rejectOmittedWells(allControlWells);
            int controlWellCount = wells.size();
            if (controlWellCount > 0) {
                // -1 means no outlier was found or outlier removal is off; checkGrubbs returns the
                // index of the outlier otherwise.
                int grubbed = -1;
                if (mOutlierRemoval) {
                    grubbed = GexValueUtilities.checkGrubbs(wells, mMinGrubbs, false);
                    if (grubbed >= 0) {
                        // Only records the outlier; the wells list used for the control stats
                        // below still contains it.
                        addGrubbOutlier(wells.get(grubbed));
                    }
                }
                // create the container level control result
                List<IConsensus> controlCRs = calcContainerControlCTResult(ctrlWellIDs, wells);
                for (IConsensus controlCR : controlCRs) {
                    controlCR.setControlledStats(getOrigin(wells.size()-1));
                    // Weighted by the number of control wells; the flag is true only for three or
                    // more wells.
                    controlCR.setWeightInfo(wells.size(), wells.size() > 2);
                    if (grubbed >= 0) {
                        controlCR.setFlags(FlagBits.SA.HAD_OUTLIER);
                    }
                    doCVandSDFlags(controlCR.getStats(), controlCR);
                }
                // Taking element 0 is safe: controlWellCount > 0 implies at least one control
                // name, so the list has at least one entry. With several controls, every entry
                // carries the same pooled values.
                IStats controlCRStats = controlCRs.get(0).getStats();
                IStats controlCRControlledStats = controlCRs.get(0).getControlledStats();

                for (String probeName : mProbeNames) {
                    if (!controlList.contains(probeName)) {     //TODO why are we excluding control wells here?
                        String whereImAt = statusString("Calculating container results for", sampleName, probeName, containerName);
                        tellListeners(ProgressEvent.WORKING, whereImAt);

                        IWellAssayIdentifier targetWellsID = createWellAssayIdentifier(sampleName, probeName, containerName);
                        List<? extends GexValue> allTargetWells = mOutput.getWellResultsFor(targetWellsID);
                        List<IGexValue> targetWells = rejectOmittedWells(allTargetWells);
                        int targetWellCount = targetWells.size();

                        if (targetWellCount > 0) {
                            IConsensus testCR = calcContainerCTResult(targetWellsID, targetWells);
                            double deltaCTAvg = takeDelta(testCR.getStats().getMean(), controlCRStats.getMean());
                            int targetDOF = testCR.getStats().getDOF();
                            // The control DOF comes from the controlled stats set above, while the
                            // control SD and SE come from the plain stats.
                            int controlDOF = controlCRControlledStats.getDOF();
                            boolean enoughDOF = targetDOF > 0 && controlDOF > 0;
                            // For example, target DOF 2 and control DOF 3 give dof 5. If either
                            // side is 0, dof becomes 0 and both SD and SE are NaN.
                            int dof = enoughDOF ? targetDOF + controlDOF : 0;
                            double deltaCTSD = enoughDOF ? poolErrors(testCR.getStats().getSD(), controlCRStats.getSD()) : Double.NaN;
                            double deltaCTSE = enoughDOF ? poolErrors(testCR.getStats().getStdError(), controlCRStats.getStdError()) : Double.NaN;
                            SimpleStats ss = new SimpleStats(deltaCTAvg, Double.NaN, deltaCTSD, dof, deltaCTSE);
                            testCR.setControlledStats(ss);
                            testCR.setWeightInfo(dof, enoughDOF);
                            for (IConsensus controlCR : controlCRs) {
                                // Each control's flags, including HAD_OUTLIER, pass to every
                                // target on the same sample and plate.
                                FlagBits.SA.inheritBits(controlCR, testCR);
                            }
                            doCVandSDFlags(testCR.getStats(), testCR);
                            // Each well gets its own delta against the same control mean used for
                            // the target consensus.
                            updateDeltaCTsForWells(targetWells, controlCRStats.getMean());
                        } else {
                            System.out.println("no wells for " + targetWellsID);
                        }
                        tellListeners(ProgressEvent.WORKING, whereImAt);
                    }
                }
            }
        }
    }

    /**
     * In linear mode this is root-sum-of-squares: 0.3 and 0.4 give 0.5. In quantity mode the
     * errors are combined as logs: e1 = e2 = e gives ln values 1 and 1, then exp(sqrt 2) ≈ 4.11. A
     * zero input makes the log negative infinity and the result infinity. A negative or NaN input
     * yields NaN.
     */
    protected double poolErrors(double e1, double e2) {
        double pooled = Double.NaN;
        if (isQuantityBased) {
            double lv1 = Math.log(e1);
            double lv2 = Math.log(e2);
            pooled = Math.exp(Math.sqrt(lv1 * lv1 + lv2 * lv2));
        } else {
            pooled = Math.sqrt(e1 * e1 + e2 * e2);
        }
        return pooled;
    }

    private void updateDeltaCTsForWells(List<? extends IGexValue> aWells, double controlCT) {
        for (IGexValue wr : aWells) {
            // The control mean is a quantity when quantity based, so the well's quantity is used then.
            wr.setControlledValue(takeDelta(isQuantityBased ? wr.getQuantity() : wr.getValue(), controlCT));
        }
    }

    /**
     * Writes the stats and wells onto the consensus object that mOutput.getPlateResult returns for
     * the identifier, and hands back that same object.
     */
    private IConsensus calcContainerCTResult(IWellAssayIdentifier sdc, List<? extends IGexValue> wells) {
        IConsensus result = mOutput.getPlateResult(sdc);
        IStats stats = calcReplicateStats(wells);
        result.setStats(stats);
        result.setList(wells);
        return result;
    }

    /**
     * With one control, its wells give the consensus directly. With several controls, each control
     * is first summarised from its own unomitted wells, and the summaries are pooled into shared
     * stats. Each control's consensus is then overwritten with the shared stats and the combined
     * wells list.
     */
    private List<IConsensus> calcContainerControlCTResult(List<IWellAssayIdentifier> sdcList, List<? extends IGexValue> wells) {
        List<IConsensus> resultList = new ArrayList<>();
        if (mControls.length == 1) {
            resultList.add(calcContainerCTResult(sdcList.get(0), wells));
        } else {
            int dof = 0;
            int count = 0;
            double sumOfMeans = 0;
            double sumOfSDSquares = 0;
            double sumOfSESquares = 0;
            for (IWellAssayIdentifier sdc : sdcList) {
                List<IGexValue> ctrlWells = getUnomittedWells(sdc);
                IConsensus consensus = calcContainerCTResult(sdc, ctrlWells);
                IStats stats = consensus.getStats();
                int sDof = stats.getDOF();
                // Treats each control's well count as DOF + 1, so a control with DOF 0 still
                // counts as one well for the mean.
                int sCount = sDof + 1;
                double sd = stats.getSD();
                double se = stats.getStdError();
                dof += sDof;
                count += sCount;
                // The mean is weighted by well count. For example, controls with means 20 (3
                // wells) and 22 (2 wells) give (60 + 44) / 5 = 20.8, with dof 2 + 1 = 3.
                sumOfMeans += stats.getMean() * sCount;
                // A control with a single well adds to the mean and count but nothing to the SD or
                // SE sums.
                if (sDof > 0) {
                    sumOfSDSquares += (sd * sd);
                    sumOfSESquares += (se * se);
                }
            }
            // The SD and SE sums are divided by the square root of the number of controls. For
            // example, SDs 0.3 and 0.4 with two controls give 0.5 / 1.414 ≈ 0.354.
            double sqrtControlTargetCount = Math.sqrt(sdcList.size());
            double sd = Math.sqrt(sumOfSDSquares);
            double se = Math.sqrt(sumOfSESquares);
            if (sqrtControlTargetCount > 0) {
                sd /= sqrtControlTargetCount;
                se /= sqrtControlTargetCount;
            }
            // If every control has zero wells, count is 0 and the mean becomes NaN.
            double mean = sumOfMeans / count;
            for (IWellAssayIdentifier sdc : sdcList) {
                IConsensus result = mOutput.getPlateResult(sdc);
                IStats stats = new SimpleStats(mean, Double.NaN, sd, dof, se);
                result.setStats(stats);
                result.setList(wells);
                // The pooled stats get their CV and SD flags here, and again from the caller.
                doCVandSDFlags(stats, result);
                resultList.add(result);
            }
        }
        return resultList;
    }


    /**
     * Covers every sample and probe pair, including the control probes, which only receive a CT
     * mean.
     */
    private void calcGlobalDeltaCts() {
        for (String sampleName : mSampleNames) {
            for (String probeName : mProbeNames) {
                calcGlobalDeltaCT(sampleName, probeName);
            }
        }
    }

    /**
     * Treats every sample whose whole name matches the calibrator pattern as a calibrator. Each
     * calibrator gets RQ results for each non-control probe that has at least one unomitted well
     * for it on any plate.
     */
    public void calcStudyResults() throws InterruptedException {
        String calibratorGREP = getCalibratorGREP();
        for (String calibratorSample : mSampleNames) {
            if (calibratorSample.matches(calibratorGREP)) {
                yieldForInterrupts();
                addCalibratorName(calibratorSample);
                List<String> controlList = Arrays.asList(mControls);
                for (String probeName : mProbeNames) {
                    if (!controlList.contains(probeName)) {                         //TODO why excluding control wells ?
                        IWellAssayIdentifier calibrator = WellAssayIdentifier.wildCard(calibratorSample, probeName);
                        List<? extends IGexValue> allCalibratorWells = mOutput.getWellResultsFor(calibrator);
                        List<IGexValue> calibratorWells = rejectOmittedWells(allCalibratorWells);

                        if (calibratorWells.size() > 0) {
                            calcRQForDetector(probeName, calibratorSample);
                        }
                    }
                }
            }
        }
    }

    /**
     * Merges one pair's per-plate controlled stats into a study-wide delta. Only plates with DOF
     * >= 0 count toward the values, but flags and wells are gathered from every plate.
     */
    private void calcGlobalDeltaCT(String sampleName, String detectorName) {
        double sumWeightedDCt = 0.0;
        double sumWeightedDCtStdDev2 = 0.0;
        double sumWeightedDCtStdErr2 = 0.0;
        double sumWavg = 0.0;
        double sumWstddev = 0.0;
        int sumDOF = 0;
        List<IGexValue> allTheWells = new ArrayList<>();
        int platesCounted = 0;

        String whereImAt = statusString("Calculating global delta CTs for", sampleName, detectorName, null);
        tellListeners(ProgressEvent.WORKING, whereImAt);
        int parentFlags = 0;
        for (String plateName : mPlateNames) {
            IWellAssayIdentifier samDetCon = createWellAssayIdentifier(sampleName, detectorName, plateName);
            IConsensus cr = mOutput.getPlateResult(samDetCon);
            IStats crDCtStats = cr.getControlledStats();
            parentFlags |= cr.getFlags();
            int pDOF = crDCtStats.getDOF();
            if (pDOF >= 0) {
                platesCounted++;
                sumDOF += pDOF;
                // Each counted plate is weighted by its DOF, with a minimum weight of 1. For
                // example, plate A (mean 2.0, DOF 5) and plate B (mean 3.0, DOF 0) give (10 + 3) /
                // 6 ≈ 2.167.
                double avgW = pDOF > 1 ? pDOF : 1;
                sumWavg += avgW;
                sumWeightedDCt += crDCtStats.getMean() * avgW;
                sumWstddev += cr.getStandardErrorWeight();
                // The SD and SE are combined in root-sum-of-squares form using each plate's
                // standard-error weight. The result is then divided by the sum of those weights.
                sumWeightedDCtStdDev2 += Math.pow(crDCtStats.getSD() * cr.getStandardErrorWeight(), 2);
                sumWeightedDCtStdErr2 += Math.pow(crDCtStats.getStdError() * cr.getStandardErrorWeight(), 2);
            }
            for (IWellAssayIdentifier wai : cr.getList()) {
                // Relies on the consensus lists holding well values, which setList received in
                // calcContainerCTResult.
                allTheWells.add((IGexValue) wai);
            }
        }
        // Removes one DOF when two or more plates were counted, and never more than one. In the
        // example above, 5 + 0 becomes 4.
        sumDOF -= Math.min(1, Math.max(0, platesCounted - 1));
        // When no plate was counted, the study result is not touched at all, not even its CT mean.
        if (sumWavg > 0) {
            double studyDeltaCTAvg = sumWeightedDCt / sumWavg;
            double studyStdDev = Math.sqrt(sumWeightedDCtStdDev2) / sumWstddev;
            double studyStdErr = Math.sqrt(sumWeightedDCtStdErr2) / sumWstddev;
            IAssayIdentifier samDet = new AssayIdentifier(sampleName, detectorName);
            IStudyResult sr = mOutput.getStudyResult(samDet);
            sr.setCTMean(calcCtAverage(samDet));
            List<String> controlList = Arrays.asList(mControls);
            // Control probes get only the CT mean; the delta stats, wells and flags are set for
            // target probes alone.
            if (!controlList.contains(detectorName)) {
                IStats stats = new SimpleStats(studyDeltaCTAvg, Double.NaN, studyStdDev, sumDOF, studyStdErr);
                sr.setDeltaCTStats(stats);
                sr.setTargetWells(allTheWells);
                doCVandSDFlags(stats, sr);
                sr.setFlags(FlagBits.SA.inheritBits(parentFlags));
            }
        }

        tellListeners(ProgressEvent.WORKING, whereImAt);
    }

    /**
     * A plain mean of the raw values of all the pair's wells on every plate, without rejecting
     * omitted wells. The count is a double, so the division is not done as integers, and no wells
     * gives NaN.
     */
    private double calcCtAverage(IAssayIdentifier identifier) {
        String sampleName = identifier.getSampleName();
        String detectorName = identifier.getProbeName();
        List<? extends GexValue> wellResults = mOutput.getWellResultsFor(WellAssayIdentifier.wildCard(sampleName, detectorName));
        double count = wellResults.size();
        double sumCt = 0;
        for (GexValue val : wellResults) {
            sumCt += val.getValue();
        }
        return count > 0 ? sumCt / count : Double.NaN;
    }

    /**
     * Runs for every sample, including the calibrator itself, whose delta-delta is then its own
     * delta minus itself. Results are stored under the calibrator's name, so each calibrator keeps
     * its own RQ result.
     */
    private void calcRQForDetector(String detectorName, String calibratorSample) {
        IAssayIdentifier calibrator = new AssayIdentifier(calibratorSample, detectorName);
        IStudyResult calibratorSR = mOutput.getStudyResult(calibrator);
        for (String sampleName : mSampleNames) {
            String whereImAt = statusString("Calculating study results for", sampleName, detectorName, null);
            tellListeners(ProgressEvent.WORKING, whereImAt);
            IAssayIdentifier samDet = new AssayIdentifier(sampleName, detectorName);
            IStudyResult sr = mOutput.getStudyResult(samDet);
            double ddCt = takeDelta(sr.getDeltaCTStats().getMean(), calibratorSR.getDeltaCTStats().getMean());
            RQResult rqr = calcRQ(ddCt, sr.getDeltaCTStats());
            sr.setRQResult(calibratorSample, rqr);
            sr.setCalibratorWells(calibratorSR.getTargetWells());
            FlagBits.SA.inheritBits(calibratorSR, sr);
            tellListeners(ProgressEvent.WORKING, whereImAt);
        }
    }

    /**
     * Returns true only when every well is expressed; an empty list also returns true, since 0 ==
     * 0. With outlier removal on and fewer than half of the wells expressed (integer division), no
     * well is kept. For example, 1 of 4 is below 2, so all bits are cleared, while 1 of 3 is not
     * below 1.
     */
    private boolean isMaxCycleRemoval(List<IGexValue> wells, boolean doOutlierRemoval, BitSet wellsToUse) {
        wellsToUse.clear();
        int wellCount = wells.size();
        int expressedCount = 0;
        for (int i = 0; i < wellCount; i++) {
            if (wells.get(i).isExpressed()) {
                wellsToUse.set(i);
                expressedCount++;
            }
        }
        if (doOutlierRemoval) {
            if (expressedCount < wellCount / 2) {
                wellsToUse.clear();
            }
        }
        return expressedCount == wellCount;
    }


}
