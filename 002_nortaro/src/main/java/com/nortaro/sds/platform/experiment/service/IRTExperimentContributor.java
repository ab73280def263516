package com.nortaro.sds.platform.experiment.service;

import com.nortaro.sds.platform.experiment.IExperiment;

import java.awt.Image;
import java.util.List;

/**
 * Extension to the IExperimentContributor interface which is specific to the Real-time experiment type
 *
 */
public interface IRTExperimentContributor extends IExperimentContributor {

	/**
	 * getCode returns the explicit code, not ordinal(). Both are 0, 1, 2 today, but reordering the
	 * constants changes only the ordinal.
	 */
	public enum AmpPlotType {
		DELTA_RN_VS_CYCLE(0), RN_VS_CYCLE(1), CT_VS_CYCLE(2);

		private final int mCode;

		AmpPlotType(int code) {
			mCode = code;
		}

		public int getCode() {
			return mCode;
		}
	}

	/**
	 * Generates an Amplification plot.
	 * 
	 * @param experiment Experiment for which amplification plot is to be generated
	 * @param plotType Delta Rn vs Cycle or Rn VS Cycle or Ct VS Cycle
	 * @param width Width of the amplification plot
	 * @param height Height of the amplification plot
	 * @return image of the amp plot
	 */
	Image generateAmpPlot(IExperiment experiment, AmpPlotType plotType, int width, int height);

	/**
	 * Generates a list of amplification plots
	 * 
	 * @param experiment Experiment for which the plots are to be generated
	 * @param plotType Delta Rn VS cycle or Rn VS Cycle or CT VS Cycle
	 * @param width Width of each of the amp plot
	 * @param height Height of each of the amp plot
	 * @return A list of amp plot image beans
	 */
	List<ImageBean> generateAmpPlots(IExperiment experiment, AmpPlotType plotType, int width, int height);

}
