/*
 * Workspace panel that keeps GEXSetupWorkspacePanel's behaviour with three changes. It appends a
 * standard-curve plate grid item to the popup menu, uses an SCAssignmentViewPanel as the
 * assignment view, and supplies a localized description.
 */
package com.nortaro.sds.experiment.gex.workflow.sc;

import com.nortaro.sds.experiment.gex.workflow.setup.GEXSetupWorkspacePanel;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.AssignmentViewPanel;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.SDSPopupMenu;

/**
 * Setup workspace panel for standard curve experiments.
 */
public class SCSetupWorkspacePanel extends GEXSetupWorkspacePanel
{
	private static final long serialVersionUID = -795646726016784562L;

	/**
	 * Constructor
	 */
	public SCSetupWorkspacePanel(IExperiment experiment)
	{
		super(experiment);
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.experiment.gex.workflow.setup.GEXSetupWorkspacePanel#configurePopupMenu(com.nortaro.sds.platform.swing.util.SDSPopupMenu)
	 */
	protected void configurePopupMenu(SDSPopupMenu popup)
	{
		// The inherited items are added first, so the separator and the standard-curve item always
		// come after them at the end of the menu.
		super.configurePopupMenu(popup);
	    popup.addSeparator();
	    popup.addMenuItem("setupStandardCurvePlateGridMenuItem", getStandardCurveAction());	
	}
	
	/**
	 * Create the assignment view panel for the workspace panel
	 * 
	 * @return The assignment view panel
	 */
    protected AssignmentViewPanel createAssignmentViewPanel()
    {
        // The assignment view is given the workspace's grid selection model along with the
        // experiment.
        return new SCAssignmentViewPanel(getExperiment(), getGridSelectionModel());
    }

    protected String getDescription()
    {
        return I18nHelper.getMessage(SCSetupWorkspacePanel.class, "SCSetupWorkspacePanel.DESCRIPTION");
    }


}
