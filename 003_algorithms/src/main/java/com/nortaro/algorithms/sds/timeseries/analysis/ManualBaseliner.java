/*
 * Subtracts a baseline from each curve using start and stop cycles chosen by the user and counted
 * from 1. After range and length checks, a short window has its mean subtracted; a longer one has
 * a least-squares line removed and then the window mean of the result. A failed check adds one
 * error code and leaves that curve's baselined data untouched. The fitted slope and intercept are
 * kept in fields, so the fit must run before compensateBaselinePlate reads them.
 */
package com.nortaro.algorithms.sds.timeseries.analysis;

import com.nortaro.algorithms.sds.io.DebugOutput;
import com.nortaro.algorithms.shared.numerics.VectorMath;

public class ManualBaseliner extends CtAnalysisAlg implements ICtAnalyzerErrorCodes {
	private int minManualBaselineStart;
	private int minManualBaselineStop;
	private int minManualBaselineLength;
	private int manualBaselineAverageLength;
	/**
	 * Overwritten by each curve's fit and kept between curves and calls.
	 */
	private double slope = 0;
	private double intercept = 0;

	protected ManualBaseliner(CtAnalysisAlgParams params) {
		minManualBaselineStart = params.getMinManualBaselineStart();
		minManualBaselineStop = params.getMinManualBaselineStop();
		minManualBaselineLength = params.getMinManualBaselineLength();
		manualBaselineAverageLength = params.getManualBaselineAverageLength();
	}

	@Override
	protected void doAnalysis(CtAnalysisData data) {
		// ***************************************************
		// Conditional Variable Definitions
		// ***************************************************
		int numCurves = data.getAmpCurves().length;
		int numCycles = data.getAmpCurves()[0].length;
		for (int c = 0; c < numCurves; c++) {
			// ----------------------------------------------
			// Local Variable Definitions / Initializations
			// ----------------------------------------------
			int mStart = data.getManualBaselineStart()[c];
			int mStop = data.getManualBaselineStop()[c];
			// --------------------------------------------------
			// Baseline Range Error Checking
			// --------------------------------------------------
			if (mStart < minManualBaselineStart) {
				data.addErrorCode(c, INVALID_BASELINE_START);
				DebugOutput.println("INVALID_BASELINE_START");
			} else if (mStop < minManualBaselineStop) {
				data.addErrorCode(c, INVALID_BASELINE_STOP);
				DebugOutput.println("INVALID_BASELINE_STOP");
			} else {
				int mLength = mStop - mStart + 1;
				// --------------------------------------------------
				// Baseline Length Error Checking
				// --------------------------------------------------
				if (mLength <= minManualBaselineLength) {
					data.addErrorCode(c, INVALID_BASELINE_LENGTH);
					DebugOutput.println("INVALID_BASELINE_LENGTH");
				} else if (mLength <= manualBaselineAverageLength) { // --------------------------------------
					// Average Baseline Subtraction
					// --------------------------------------
					double dSum = 0.0;
					// Cycles mStart..mStop map to indexes mStart-1..mStop-1; values 10, 11 and 12
					// give a mean of 11, which is subtracted from every amplification value to
					// rebuild the baselined curve.
					for (int iCycle = mStart - 1; iCycle < mStop; iCycle++)
						dSum += data.getAmpCurves()[c][iCycle];
					double dAverage = dSum / (double) mLength;
					for (int iCycle = 0; iCycle < numCycles; iCycle++)
						data.getBCurve()[c][iCycle] = data.getAmpCurves()[c][iCycle] - dAverage;
				} else {
					// --------------------------------------------------
					// Linear Regression Baseline Calculations
					// --------------------------------------------------
					int nCycles = mStop - mStart + 1;
					double[] zCycle = new double[nCycles];
					double[] zRn = new double[nCycles];
					for (int iCycle = 0; iCycle < nCycles; iCycle++) {
						// The fit uses the zero-based index as x, so mStart=4 gives x values 3, 4,
						// 5 and so on.
						int index = mStart + iCycle - 1;
						zCycle[iCycle] = index;
						zRn[iCycle] = data.getAmpCurves()[c][index];
					}

					// result[0] is read as the intercept and result[1] as the slope; if both are
					// exactly zero, this is reported as a baselining failure.
					double[] result = VectorMath.fit(zCycle, zRn, null, false);
					slope = result[1];
					intercept = result[0];
					// --------------------------------------------------
					// Finalize - Regress and Baseline
					// --------------------------------------------------
					if (slope == 0 && intercept == 0) {
						data.addErrorCode(c, BASELINING_EXCEPTION);
					} else {
						// Eliminate baseline slope and intercept
						compensateBaselinePlate(data.getBCurve()[c]);

						// Runs after the line is removed, so the window mean comes from the
						// residuals; unlike the average branch, this path edits the baselined
						// curve in place rather than rebuilding it from the amplification data.
						calcBaseline(mStart, mStop, data.getBCurve()[c]);
						DebugOutput.println("Start and Stop:");
						DebugOutput.println(mStart);
						DebugOutput.println(mStop);
					}
				}
			}
		}
		// --------------------------------------------------
		// Store Modified Arguments
		// --------------------------------------------------
		data.setBaselineStart(data.getManualBaselineStart());
		data.setBaselineStop(data.getManualBaselineStop());
	}

	/**
	 * Private method (internal) to subtract the fitted baseline line.
	 */
	private void compensateBaselinePlate(double[] mCompensatedValues) {
		// ***************************************************
		// Find compensated or normalized slope-offset data.
		// ***************************************************
		for (int iCycle = 1; iCycle <= mCompensatedValues.length; iCycle++) {
			// Evaluates the fitted line at the 1-based cycle number; slope 0.5 and intercept 2
			// remove 2.5 from the first value.
			mCompensatedValues[iCycle - 1] -= (iCycle * slope) + intercept;
		}
	}

	/**
	 * Private method (internal) to calculate baseline.
	 */
	private void calcBaseline(int mStart, int mStop, double[] mCompensatedValues) {

		// ***************************************************
		// Calculate baseline based on start and stop sliders
		// ***************************************************

		int N = (mStop - mStart) + 1;
		double mean = 0.0;
		// N guards the division; a window whose stop comes before its start leaves the mean at 0.
		if (N > 0) {
			for (int i = mStart - 1; i < mStop; i++) {
				mean += mCompensatedValues[i];
			}
			mean /= (double) N;
		}
		// ***************************************************
		// Now that we calculated the baseline, find the peak.
		// ***************************************************
		double maxVal = mean;
		for (int i = mStop - 1; i < mCompensatedValues.length; i++) {
			if (mCompensatedValues[i] > maxVal) {
				maxVal = mCompensatedValues[i];
			}
		}
		// ***************************************************
		// Apply Baseline
		// ****************************************************
		for (int index = 0; index < mCompensatedValues.length; index++) {
			// Shifts every cycle, not just the window, so the window averages to zero afterwards.
			mCompensatedValues[index] -= mean;
		}
	}
}
