/*
 * Pairs one detector with an already rendered standard-curve image for the report; both are set at
 * construction and only read back afterwards.
 */
package com.nortaro.sds.experiment.gex.report.rsc;

import com.nortaro.sds.platform.reagent.IDetector;

import java.awt.Image;

public class RSCExperimentReportBean_StandardCurve
{
	private IDetector				probe;
	private Image					plotImage;

	RSCExperimentReportBean_StandardCurve(IDetector probe, Image plotImage)
	{
		this.probe = probe;
		this.plotImage = plotImage;
	}

	public IDetector getProbe()
	{
		return probe;
	}

	public Image getStandardCurve()
	{
		return plotImage;
	}

}
