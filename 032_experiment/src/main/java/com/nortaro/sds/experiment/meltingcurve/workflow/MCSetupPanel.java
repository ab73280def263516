/*
 * Supplies the melt-curve setup screen by overriding two factory methods of the shared setup
 * panel. One builds an MCSetupWorkspacePanel for the experiment. The other builds a quantification
 * plate information panel fed by the pre/post-read data provider.
 */
package com.nortaro.sds.experiment.meltingcurve.workflow;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.PlateInformationPanel;
import com.nortaro.sds.platform.experimentworkflow.QuantificationPlateInformationPanel;
import com.nortaro.sds.platform.experimentworkflow.SetupPanel;
import com.nortaro.sds.platform.experimentworkflow.SetupWorkspacePanel;

public class MCSetupPanel extends SetupPanel
{

	/**
	 * Constructor
	 *
	 * @param experiment
	 */
	public MCSetupPanel(IExperiment experiment)
	{
		super(experiment);
	}
	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experimentworkflow.SetupPanel#createSetupWorkspacePanel()
	 */
	protected SetupWorkspacePanel createSetupWorkspacePanel()
	{
		return (new MCSetupWorkspacePanel(getExperiment()));
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.experimentworkflow.SetupPanel#createPlateInformationPanel()
	 */
	protected PlateInformationPanel createPlateInformationPanel()
	{
		mPlateInformationPanel = new QuantificationPlateInformationPanel(getExperiment(),getPrePostReadDataProvider());
		// The panel is initialized before it is returned, and it is also kept in the inherited
		// field for later use.
		mPlateInformationPanel.initialize();
		return mPlateInformationPanel;
	}
}
