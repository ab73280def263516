package com.nortaro.sds.experiment.genotyping.gtplot;

import com.nortaro.sds.experiment.genotyping.workflow.analysis.ADClassification;
import com.nortaro.sds.experiment.genotyping.workflow.analysis.ADUtilities;
import com.nortaro.sds.platform.reagent.IMarker;

/**
 * Legend of the allele-discrimination plot: one row per call (allele 1 and allele 2 homozygous,
 * heterozygous, no-template control, undetermined), named with the marker's allele names.
 */
public class ADScatterPlotLegendComponent extends ScatterPlotLegendComponent
{
	private static final int[] CALLS = {ADClassification.cXX, ADClassification.cYY, ADClassification.cXY,
		ADClassification.cNTC, ADClassification.cUNDETERMINED};

	public ADScatterPlotLegendComponent()
	{
		setMarker(null);
	}

	/**
	 * Rebuilds the rows for the marker; a null marker names the alleles "1" and "2".
	 */
	public void setMarker(IMarker marker)
	{
		reset();
		for (int call : CALLS)
		{
			addElement(ADUtilities.getDefaultADPlotColor(call), ADClassification.getADClassificationString(call, marker), call);
		}
		repaint();
	}
}
