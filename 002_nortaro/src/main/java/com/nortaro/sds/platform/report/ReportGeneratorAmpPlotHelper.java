/*
 * Prepares the Jasper parameters for the amplification plot sections of a report: three show flags
 * and, for each plot that is shown, a bean data source of plot images. The images come from the
 * real-time experiment contributor, which is fetched from the application context when the helper
 * is built, and they are drawn at a fixed graph size.
 */
package com.nortaro.sds.platform.report;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.IExperimentContributorManager;
import com.nortaro.sds.platform.experiment.service.IRTExperimentContributor;
import com.nortaro.sds.platform.experiment.service.ImageBean;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class ReportGeneratorAmpPlotHelper
{
	private static final int GRAPH_WIDTH = 555;
	private static final int GRAPH_HEIGHT = 632;

	// Jasper Sub Report Parameter keys
	private static final String SHOW_DRN = "SHOW_AMPLIFICATION_PLOT_DRN";
	private static final String SHOW_RN = "SHOW_AMPLIFICATION_PLOT_RN";
	private static final String SHOW_CT = "SHOW_AMPLIFICATION_PLOT_CT";
	private static final String DRN_IMAGES = "AMPLIFICATION_PLOT_DRN_IMAGES";
	private static final String RN_IMAGES = "AMPLIFICATION_PLOT_RN_IMAGES";
	private static final String CT_IMAGES = "AMPLIFICATION_PLOT_CT_IMAGES";

	public static final String REALTIME_CONTRIBUTOR_KEY = "RT";

	private final IRTExperimentContributor mContributor;

	/**
	 * Looks up the experimentContributorManager bean and the contributor registered under RT. The
	 * cast throws ClassCastException if that contributor is not an IRTExperimentContributor.
	 */
	public ReportGeneratorAmpPlotHelper()
	{
		IExperimentContributorManager mgr =
				(IExperimentContributorManager) SDSApplicationContextFactory
						.buildContext().getBean("experimentContributorManager");
		mContributor = (IRTExperimentContributor) mgr
				.getExperimentContributor(REALTIME_CONTRIBUTOR_KEY);
	}

	/**
	 * All three show flags are always present, and each is true only when data exists and its
	 * toggle is on; an image entry is added in exactly those cases. Example: with data present,
	 * dRn on, and Rn and Ct off, SHOW_AMPLIFICATION_PLOT_DRN is true, the other two flags are
	 * false, and AMPLIFICATION_PLOT_DRN_IMAGES is the only image entry.
	 */
	public Map<String, Object> getParameters(
			IExperiment experiment, ReportConfigurationWithAmpPlot config)
	{
		final Map<String, Object> parameters = new HashMap<String, Object>();

		boolean hasAmpData = config.hasAmplificationData();
		parameters.put(SHOW_DRN, hasAmpData && config.isShowAmpPlot_dRn());
		parameters.put(SHOW_RN, hasAmpData && config.isShowAmpPlot_Rn());
		parameters.put(SHOW_CT, hasAmpData && config.isShowAmpPlot_Ct());

		if (hasAmpData) {
			if (config.isShowAmpPlot_dRn()) {
				parameters.put(DRN_IMAGES, createAmpPlotImages(experiment,
						IRTExperimentContributor.AmpPlotType.DELTA_RN_VS_CYCLE));
			}

			if (config.isShowAmpPlot_Rn()) {
				parameters.put(RN_IMAGES, createAmpPlotImages(experiment,
						IRTExperimentContributor.AmpPlotType.RN_VS_CYCLE));
			}

			if (config.isShowAmpPlot_Ct()) {
				parameters.put(CT_IMAGES, createAmpPlotImages(experiment,
						IRTExperimentContributor.AmpPlotType.CT_VS_CYCLE));
			}
		}
		return parameters;
	}

	/**
	 * Asks the contributor for the plots of one type at GRAPH_WIDTH by GRAPH_HEIGHT and wraps the
	 * returned image beans as a data source for the sub report.
	 */
	private JRBeanCollectionDataSource createAmpPlotImages(
			IExperiment experiment, IRTExperimentContributor.AmpPlotType plotType)
	{
		final List<ImageBean> imageList =
				mContributor.generateAmpPlots(experiment, plotType, GRAPH_WIDTH, GRAPH_HEIGHT);
		return new JRBeanCollectionDataSource(imageList);
	}
}
