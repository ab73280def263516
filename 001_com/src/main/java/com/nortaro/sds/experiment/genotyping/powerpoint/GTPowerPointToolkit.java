package com.nortaro.sds.experiment.genotyping.powerpoint;

import com.nortaro.sds.experiment.genotyping.gtplot.GTPlotPanel;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.powerpoint.PowerPointConfigurationView;
import com.nortaro.sds.platform.powerpoint.PowerPointGenerator;
import com.nortaro.sds.platform.powerpoint.PowerPointToolkit;

/**
 * This object provides a container for state used in PowerPoint generation,
 * notably the shared GTPlotPanel component whose image is used for the AD
 * scatter plot slide. The panel must be set before generating that slide and
 * is cleared when the experiment is closed.
 */
public class GTPowerPointToolkit implements PowerPointToolkit {

	private GTPlotPanel plotComp;
	private static GTPowerPointToolkit instance;

	public static GTPowerPointToolkit getInstance() {
		if (instance == null) {
			instance = new GTPowerPointToolkit();
		}
		return instance;
	}

	public boolean isSubjectSupported(Object subject) {
		if (subject instanceof IExperiment) {
			IExperiment experiment = (IExperiment) subject;
			// Only experiments whose type ID is "GT" are supported; any other subject gives false.
			return experiment.getExperimentType().getID().equals("GT");
		}

		return false;
	}

	public PowerPointGenerator createPowerPointGenerator(Object subject) {
		IExperiment experiment = ((IExperiment) subject);
		// The generator gets the experiment's own toolkit, not necessarily this instance, so the
		// plot panel is read from that one. The subject must be an IExperiment.
		return new GTPowerPointGenerator(experiment, (GTPowerPointToolkit) experiment.getPowerPointToolkit());
	}

	public PowerPointConfigurationView createPowerPointConfigurationView(Object subject) {
		GTPowerPointConfiguration config = new GTPowerPointConfiguration();

		// the AD scatter plot can only be exported once the run is complete and
		// the final analysis is done; until then, disable it

		IExperiment experiment = ((IExperiment) subject);
		// Both a COMPLETE run state and a finished final analysis are required. Otherwise the
		// scatter plot is unchecked and locked, while the plate grid stays available.
		if (!isExperimentCompleted(experiment)) {
			config.setShowADScatterPlot(false);
			config.setEnableADScatterPlot(false);
		}

		GTPowerPointConfigurationView view = new GTPowerPointConfigurationView(config);
		return view;
	}

	private boolean isExperimentCompleted(IExperiment experiment) {
		return experiment.getRunState().equals(RunState.COMPLETE) && experiment.isFinalAnalysisCompleted();
	}

	public GTPlotPanel getGTPlotPanel() {
		return plotComp;
	}

	public void setGTPlotPanel(GTPlotPanel plot) {
		this.plotComp = plot;
	}

	/**
	 * After this, getGTPlotPanel returns null until a panel is set again.
	 */
	public void experimentClosed() {
		plotComp = null;
	}

}
