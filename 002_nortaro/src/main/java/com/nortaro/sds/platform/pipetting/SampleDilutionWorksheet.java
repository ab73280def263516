/*
 * Holds one sample's dilution inputs and, after calculate(), the derived volumes. Callers set the
 * final and initial concentrations (each must be above zero), the reaction count, the reaction
 * volume and the waste percentage, and then call calculate. calculate fills finalVolume,
 * initialVolume and diluentVolume, which stay NaN until then.
 */
package com.nortaro.sds.platform.pipetting;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.sample.ISample;

/**
 * Holds the values used to calculate the dilution of a sample.
 */
public class SampleDilutionWorksheet {

	/**
	 * NaN marks an unset concentration; while either concentration is NaN, calculate's factor is
	 * NaN and both stock and diluent volumes come out NaN.
	 */
	private double finalConcentration = Double.NaN;

	private double wastePercentage = 0.0;

	private int reactionCount = 0;

	private double reactionVolume = 0.0;

	private double finalVolume = Double.NaN;

	private double initialConcentration = Double.NaN;

	private double initialVolume = Double.NaN;

	private double diluentVolume = Double.NaN;

	private ISample sample;

	public SampleDilutionWorksheet() {
		this(null);
	}

	public SampleDilutionWorksheet(ISample sample) {
		this.sample = sample;
	}

	public ISample getSample() {
		return sample;
	}

	public double getFinalConcentration() {
		return finalConcentration;
	}

	public void setFinalConcentration(double finalConcentration) {
		checkConcentration(finalConcentration);
		this.finalConcentration = finalConcentration;
	}

	public double getFinalVolume() {
		return finalVolume;
	}

	public int getReactionCount() {
		return reactionCount;
	}

	public void setReactionCount(int reactionCount) {
		this.reactionCount = reactionCount;
	}

	public double getReactionVolume() {
		return reactionVolume;
	}

	public void setReactionVolume(double reactionVolume) {
		this.reactionVolume = reactionVolume;
	}

	public double getWastePercentage() {
		return wastePercentage;
	}

	public void setWastePercentage(double wastePercentage) {
		this.wastePercentage = wastePercentage;
	}

	public double getInitialConcentration() {
		return initialConcentration;
	}

	public void setInitialConcentration(double initialConcentration) {
		checkConcentration(initialConcentration);
		this.initialConcentration = initialConcentration;
	}

	public double getDiluentVolume() {
		return diluentVolume;
	}

	public double getInitialVolume() {
		return initialVolume;
	}

	/**
	 * For example, with initial 50, final 10, 24 reactions, reaction volume 10 and 10% waste:
	 * factor = 5, finalVolume = 24 × 10 × 1.1 = 264, initialVolume = 264 / 5 = 52.8, and
	 * diluentVolume = 211.2.
	 */
	public void calculate() {
		double factor = initialConcentration / finalConcentration;
		finalVolume = reactionCount * reactionVolume * (1.0 + wastePercentage / 100.0);
		// A factor of exactly 1 gives a diluentVolume of 0, meaning all stock. A NaN factor fails
		// this test and takes the else branch.
		if (factor >= 1.0) {
			initialVolume = finalVolume / factor;
			diluentVolume = finalVolume - initialVolume;
		} else {
			// the stock is weaker than the requested concentration, so no dilution is possible
			initialVolume = Double.NaN;
			diluentVolume = Double.NaN;
		}
	}

	/**
	 * Rejects zero and negative values; NaN is not rejected because NaN <= 0.0 is false.
	 */
	private void checkConcentration(double concentration) {
		if (concentration <= 0.0)
			throw new IllegalArgumentException(I18nHelper.getMessage(SampleDilutionWorksheet.class, "SampleDilutionWorksheet.CONCENTRATION_ERROR"));
	}
}
