/*
 * Runs melt-curve peak finding for every non-omitted well and each detector task in it, and
 * gathers one result per task into a session that is then flagged. For each task it takes the
 * reporter dye signal. When ROX normalization is enabled and the plate has a passive reference
 * dye, it also divides that signal by the reference. Signal, optional normalized signal and
 * temperatures go to FindDissociationPeaks. On success the score report gives one Tm, or up to
 * three with multi-peak calling, and the derivative and temperature outputs are cut to every
 * second value. The fractional detectable peak limit is instance state read by both the run
 * parameters and Tm counting, so set it before calling analyze.
 */
package com.nortaro.sds.platform.algorithms.meltingcurve.impl;

import com.nortaro.algorithms.sds.analysis.services.IParameterMap;
import com.nortaro.algorithms.sds.dissociation.FindDissociationPeaks;
import com.nortaro.sds.platform.algorithms.meltingcurve.IMCAnalysis;
import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.analysis.FlaggingAgent;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.util.ArrayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class MCAnalysis implements IMCAnalysis {
	private final static Logger LOGGER = Logger.getLogger(MCAnalysis.class);
	private FlaggingAgent mFlaggingAgent = new FlaggingAgent(IMCAnalysis.class);
	
	private final static int MAX_NUMBER_OF_TM = 3;
	private final static float[] EMPTY_FLOAT = new float[]{};
	private final static String MELT_CURVE_ANALYSIS_FAILED = "Melt curve analysis failed";
	private final static String MC_ANALYSIS = "MCAnalysis";

	private static final MCAnalysisResult[] EMPTY_RESULTS = new MCAnalysisResult[] {};
	/**
	 * Fractional Detectable Peak Limit
	 */
	private float mFractionalDetectablePeak;
	
	public MCAnalysis()
	{
		// Default limit of 10.0, used both as a run parameter for the peak finder and as the
		// cut-off in getNumberOfTms.
		mFractionalDetectablePeak = 10.0f;
	}
	public void setFractionalDetectablePeak(float fractionalDetectablePeak) {
		mFractionalDetectablePeak = fractionalDetectablePeak;
	}
	
	/**
	 * Creates a new analysis from the supplied parameters.
	 */
	public AnalysisSession analyze(MulticomponentData data, IExperiment experiment) {
		// Missing inputs or no wells of signal data return null rather than an empty session, so
		// callers must handle null.
		if (data == null || experiment == null || data.getSignalData().length == 0) {
			return null;
		}

		String algoVersion = FindDissociationPeaks.getThisVersion();
		LOGGER.info("Melting curve algorithm version = " + algoVersion);	
		
		float[][][] signalData = data.getSignalData();
		float[][] sampleTemperatures = data.getSampleTemperatures();
		IPlate plate = experiment.getPlate();
		// Both arrays are indexed by well position; the assert only runs when assertions are
		// enabled.
		assert signalData.length == sampleTemperatures.length;
		SDSDissociationAlgParameters algoParams = new SDSDissociationAlgParameters(newParamMap());
		// One pair of parameter objects is built per call and shared by every well's analysis.
		SDSDissociationRunParameters runParams = new SDSDissociationRunParameters(newParamMap());
		runParams.setMinInitalFluorescence(0f);
		runParams.setMaxInitalFluorescence(Float.MAX_VALUE);
		runParams.setFractionalDetectablePeak(mFractionalDetectablePeak);
		runParams.setSpectralNoiseThreshold(300);

		List<MCAnalysisResult> results = new ArrayList<MCAnalysisResult>();
		
		boolean multiPeakEnabled = experiment.getAnalysisProtocol().getMeltCurveSettings().isMultiPeakCallingEnabled();
		boolean roxNormalizationEnabled = experiment.getAnalysisProtocol().getMeltCurveSettings().isRoxNormalizationEnabled();
		boolean isPassiveReferenceUsed = experiment.getPlate().getPassiveReferenceDye() != null;

		// The index i serves as the signal index and also as the plate well index, so signal data
		// must be ordered by well.
		for (int i = 0; i < signalData.length; i++) {
			// Omitted wells get no result.
			IWell well = plate.getWell(i);
			if (well.isOmitted()) {
				continue;
			}
			for (DetectorTask task : well.getDetectorTasks()) {
				int dyeIndex = data.getIndexByDye(i, task.getDetector().getReporterDyeName());
				float[] rs = signalData[i][dyeIndex];
				float[] rns = null;	// may not perform normalization

				// Normalization needs both the protocol setting and a reference dye; otherwise rns
				// stays null and the peak finder gets null for the normalized series.
				if (roxNormalizationEnabled && isPassiveReferenceUsed)
				{
					int refIndex = data.getIndexByDye(i, plate.getPassiveReferenceDye());
					rns = createRns(signalData, i, rs, refIndex);
					LOGGER.info("Normalization is performed here !!");
				}

				// These defaults, an empty Tm and zero-filled arrays of the signal's length, are
				// what a result carries when analysis is skipped or fails.
				float[] tm = EMPTY_FLOAT;
				float[] dRns = new float[rs.length];
				float[] temps = new float[rs.length];
				
				// Without normalization the raw signal is reported.
				float[] resultRns = (rns == null) ? rs : rns;
				
				// Series with fewer than five points are not analyzed and keep the defaults.
				if (rs.length >= 5) {
					FindDissociationPeaks algo = new FindDissociationPeaks(toDouble(rs),
							toDouble(rns), ArrayUtils.toDouble(sampleTemperatures[i]),
							runParams, algoParams);
					try {
						int resultCode = algo.DoAnalysis();
						// Zero means success; any other code is logged, with a message when
						// createCause knows it.
						if (resultCode == 0) {
							double[][] scoreReport = algo.getScoreReport();
							
							tm = createTm(scoreReport, multiPeakEnabled);
							
							dRns = ArrayUtils.toFloat(algo.getDerivatives());
							// The derivative array is halved and negated here, for example 200
							// values become 100.
							dRns = postProcess(dRns);
							temps = createTemperatures(algo.getTemperature());
						} else {
							String cause = createCause(resultCode);
							LOGGER.error(MC_ANALYSIS + ": " + MELT_CURVE_ANALYSIS_FAILED + " for well " + i + ": "
									+ (cause != null ? cause : "result code " + resultCode));
						}
					} catch (Exception e) {
						// A failed analysis leaves an empty result; log it as an error.
						LOGGER.error(MC_ANALYSIS + ": " + MELT_CURVE_ANALYSIS_FAILED + " for well " + i, e);
					}
				}
				
				// After a successful run the signal and sample temperatures keep their full
				// length, while dRns and temps are half that length.
				MCAnalysisResult result = new MCAnalysisResult(i, well.getSample(),
						task.getDetector(), resultRns, sampleTemperatures[i], dRns, tm,
						task.getTask(), temps);
				results.add(result);
			}
		}
		MCAnalysisSession session = new MCAnalysisSession(results.toArray(EMPTY_RESULTS));
		// Flagging runs only after every result is in the session, which is passed in a map keyed
		// by AnalysisSession.class.
		doFlagging(experiment, session);

		return session;
	}
	/**
	 * Null passes through, so a run without normalization gives the peak finder a null normalized
	 * series.
	 */
	private double[] toDouble(float[] rns) {
		return rns == null ? null : ArrayUtils.toDouble(rns);
	}
	/**
	 * Creates normalized RN
	 * @return the normalized values, or null if there is no reference dye
	 */
	private float[] createRns(float[][][] signalData, int signalIndex, float[] rs, int refIndex) {
		float[] rns = null;
		if (refIndex >=0 ) {
			rns = new float[rs.length];
			for (int j = 0 ; j < rns.length ; j++) {
				rns[j] = rs[j] / signalData[signalIndex][refIndex][j];
			}
		}
		return rns;
	}
	private float[] createTemperatures(double[] temperatures) {
		// Only even-indexed entries are kept: 6 values give indices 0, 2 and 4, and an odd length
		// drops the last value.
		float[] result = new float[temperatures.length/2];
		for (int i = 0 ; i < result.length ; i++) {
			result[i] = (float) temperatures[2*i];
		}
		return result;
	}
	private void doFlagging(IExperiment experiment, AnalysisSession session) {
		Map map = new HashMap();
		map.put(AnalysisSession.class, session);
		mFlaggingAgent.execute(experiment, map);
	}
	private String createCause(int resultCode) {
		String result = null;
		// Known failure codes map to messages; any other code returns null, and the caller logs
		// the numeric code instead.
		switch (resultCode) {
		case -1000:
			result = "Invalid data with excessive noisy data cannot be analyzed";
			break;
		case -1002:
			result = "Invalid data with excessive brightness";
			break;
		case -1004:
			result = "Raw data has excessive variance";
			break;
		case -300:
			result = "Gaussian filter data invalid";
			break;
		case -100:
			result = "No input data";
			break;
		default:
			break;
		}
		return result;
	}
	/**
	 * Creates the TM for the result.
	 *
	 * @return the float[]
	 */
	private float[] createTm(double[][] scoreReport, boolean multiPeakEnabled) {
		// The first len entries of row 0 of the score report become the Tm values, in report
		// order.
		int len = getNumberOfTms(scoreReport, multiPeakEnabled);
		float[] tm = new float[len];
		for (int tmIdx = 0; tmIdx < tm.length; tmIdx++) {
			tm[tmIdx] = (float) scoreReport[0][tmIdx];
		}
		return tm;

	}
	/**
	 * Gets the number of tms.
	 *
	 * @param scoreReport
	 *            the score report
	 * @param multiPeakEnabled
	 *            whether more than one peak may be reported
	 *
	 * @return the number of tms
	 */
	private int getNumberOfTms(double[][] scoreReport, boolean multiPeakEnabled) {
		// Leading entries are counted while row 2 stays above the limit, stopping at the first
		// value at or below it, and the count is capped at 3 or 1. With row 2 = {40, 25, 8, 30}
		// and limit 10, len is 2, which gives 2 Tms with multi-peak calling and 1 without.
		int max = multiPeakEnabled ? MAX_NUMBER_OF_TM : 1;
		int len;
		for (len = 0; len < scoreReport[0].length; len++) {
			if (scoreReport[2][len] <= mFractionalDetectablePeak) {
				break;
			}
		}
		return (len < max) ? len : max;
	}
	/**
	 * Creates an empty parameter map for the algorithm parameters.
	 */
	private IParameterMap newParamMap() {
		// A new empty HashMap is returned on each call, so no parameter values are supplied
		// through the map.
		return new IParameterMap() {
			public Map getParameterMap() {
				HashMap aHash = new HashMap();
				return aHash;
			}
		};
	}
	/**
	 * Changes the sign and handles NaN
	 *
	 * @param signal
	 * @return the negated value, or 0 for NaN
	 */
	private static float negateAndHandleNaN(float signal) {
		// NaN becomes 0 so it does not spread into the reported derivative.
		if (Float.isNaN(signal)) {
			return 0;
		}
		return -signal;
	}

	/**
	 * Reverses value's sign and handle NaNs.
	 *
	 * @param values
	 *            interleaved values; every second one is taken
	 * @return an array values
	 */
	public static float[] postProcess(float[] values) {
		// For example, {1.5, a, NaN, b, -2, c} becomes {-1.5, 0, 2}; odd-indexed values are
		// dropped.
		float[] result = new float[values.length / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = negateAndHandleNaN(values[2 * i]);
		}
		return result;
	}
}
