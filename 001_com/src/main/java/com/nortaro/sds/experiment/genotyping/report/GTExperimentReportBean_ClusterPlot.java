package com.nortaro.sds.experiment.genotyping.report;

import java.awt.Image;

/**
 * Report bean holding the image of the cluster plot.
 */
public class GTExperimentReportBean_ClusterPlot {

	/**
	 * Stored as passed; a null image is kept and returned by getPlotImage.
	 */
	private Image mPlotImage;

	/**
	 * 
	 * @param image the image of the cluster plot.
	 */
	public GTExperimentReportBean_ClusterPlot(Image image)
	{
		mPlotImage = image;
	}
	
	public Image getPlotImage()
	{
		return mPlotImage;
	}
	
	
}
