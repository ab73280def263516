/*
 * Produces numbered sample names from the localized NEW_SAMPLE_NAME message. Numbering starts at 1
 * unless setStartingSampleNumber resets it, and each nextSampleName call uses the current number
 * and then advances it by one.
 */
package com.nortaro.sds.experiment.genotyping.wizard;

import com.nortaro.sds.platform.i18n.I18nHelper;

/**
 * Generates new sample names for the experiment.
 *
 */
public class SampleNameGenerator {
	private int sampleNumber = 1;

	public SampleNameGenerator() {
		super();
	}

	public void setStartingSampleNumber(int number) {
		sampleNumber = number;
	}

	public String nextSampleName() {
		String sampleName = I18nHelper.getMessage(I18nHelper.class, "NEW_SAMPLE_NAME", new String[] {
			I18nHelper.formatInteger(sampleNumber)
		});

		// Increment the sample number
		sampleNumber++;

		return sampleName;
	}
}
