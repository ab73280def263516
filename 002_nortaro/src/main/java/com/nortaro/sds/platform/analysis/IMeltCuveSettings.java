/*
 * Declares melt curve settings with two switches, multi-peak calling and Rox normalization, plus a
 * flag name.
 */
package com.nortaro.sds.platform.analysis;

public interface IMeltCuveSettings extends IAnalysisSettings {
	public static String ROX_NORMALIZATION_ENABLED_FLAG = "RoxNormalizationEnabled";

	public void setMultiPeakCallingEnabled(boolean multiPeakCalling);

	public boolean isMultiPeakCallingEnabled();
	
	public boolean isRoxNormalizationEnabled();
	
	public void setRoxNormalizationEnabled(boolean rox);
}
