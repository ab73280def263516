package com.nortaro.sds.experiment.plusminus.powerpoint;

import com.nortaro.sds.experiment.plusminus.workflow.analysis.PlusMinusPlotPanel;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.powerpoint.PowerPointConfigurationView;
import com.nortaro.sds.platform.powerpoint.PowerPointGenerator;
import com.nortaro.sds.platform.powerpoint.PowerPointToolkit;

/**
 * PowerPoint support for "PM" experiments. Holds the analysis view's plus/minus plot panel, whose
 * image makes the plot slide; the panel is dropped when the experiment closes.
 */
public class PlusMinusPowerPointToolkit implements PowerPointToolkit {

	private PlusMinusPlotPanel plotPanel;
	private static PlusMinusPowerPointToolkit instance;

	public static PlusMinusPowerPointToolkit getInstance() {
		if (instance == null) {
			instance = new PlusMinusPowerPointToolkit();
		}
		return instance;
	}

	public boolean isSubjectSupported(Object subject) {
		return subject instanceof IExperiment && "PM".equals(((IExperiment) subject).getExperimentType().getID());
	}

	/** The generator reads the plot from the experiment's own toolkit, set by the analysis view. */
	public PowerPointGenerator createPowerPointGenerator(Object subject) {
		IExperiment experiment = (IExperiment) subject;
		return new PlusMinusPowerPointGenerator(experiment, (PlusMinusPowerPointToolkit) experiment.getPowerPointToolkit());
	}

	/** The plot slide is off and locked until the run is complete and finally analysed. */
	public PowerPointConfigurationView createPowerPointConfigurationView(Object subject) {
		PlusMinusPowerPointConfiguration config = new PlusMinusPowerPointConfiguration();
		IExperiment experiment = (IExperiment) subject;
		if (!(RunState.COMPLETE.equals(experiment.getRunState()) && experiment.isFinalAnalysisCompleted())) {
			config.setShowPlusMinusPlot(false);
			config.setEnablePlusMinusPlot(false);
		}
		return new PlusMinusPowerPointConfigurationView(config);
	}

	public PlusMinusPlotPanel getPlusMinusPlotPanel() {
		return plotPanel;
	}

	public void setPlusMinusMPlotPanel(PlusMinusPlotPanel plot) {
		this.plotPanel = plot;
	}

	public void experimentClosed() {
		plotPanel = null;
	}
}
