/*
 * Region finder that copies the amplification curves into a local array and then stores
 * zero-filled start and stop arrays, so every curve's region bounds come out as 0.
 */
package com.nortaro.algorithms.sds.timeseries.analysis;

import com.nortaro.algorithms.sds.io.DebugOutput;

public class ExpFinderMustang extends CtAnalysisAlg implements ICtAnalyzerErrorCodes {
	protected ExpFinderMustang(CtAnalysisAlgParams algParams) {
	}

	@Override
	protected void doAnalysis(CtAnalysisData data) {
		DebugOutput.println("Starting Exponential Region Finder...");

		int nCurves = data.getAmpCurves().length;
		int nCycles = data.getAmpCurves()[0].length;
		int[] bottom = new int[nCurves];
		int[] top = new int[nCurves];
		double[][] f_curves = data.getAmpCurves();

		double[][] curves = new double[nCurves][nCycles];
		for (int i = 0; i < nCurves; i++) {
			for (int j = 0; j < nCycles; j++) {
				curves[i][j] = f_curves[i][j];
			}
		}

		data.setAmpRegionStart(bottom);
		data.setAmpRegionStop(top);
		DebugOutput.println("...ending Exponential Region Finder");
	}
}
