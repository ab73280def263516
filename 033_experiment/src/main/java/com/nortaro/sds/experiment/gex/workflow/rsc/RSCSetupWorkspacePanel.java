/*
 * Setup workspace for this workflow, built on the GEx workspace. It adds a standard-curve entry to
 * the plate popup menu and uses RSCAssignmentViewPanel, sharing the grid selection model, as the
 * assignment view. It also supplies instructions for setting up standards, unknowns and negative
 * controls.
 */
package com.nortaro.sds.experiment.gex.workflow.rsc;

import com.nortaro.sds.experiment.gex.workflow.setup.GEXSetupWorkspacePanel;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.AssignmentViewPanel;
import com.nortaro.sds.platform.swing.util.SDSPopupMenu;

public class RSCSetupWorkspacePanel extends GEXSetupWorkspacePanel
{
	private static final long serialVersionUID = -8690332330565571756L;

	public RSCSetupWorkspacePanel( IExperiment experiment ) {
		super( experiment );
	}


	@Override
    protected void configurePopupMenu( SDSPopupMenu popup )
    {
    	// Inherited entries come first; the separator keeps the standard-curve entry apart from
    	// them.
    	super.configurePopupMenu( popup );

		// Add extra Menu Items
		popup.addSeparator();
		popup.addMenuItem( "setupStandardCurvePlateGridMenuItem", getStandardCurveAction() );
    }


    protected AssignmentViewPanel createAssignmentViewPanel()
	{
		return new RSCAssignmentViewPanel( getExperiment(), getGridSelectionModel() );
	
	}

    /**
     * Guidance text, one step per line: standards, unknowns, then negative controls.
     */
    protected String getDescription() {
        return "To set up standards: click \"Define and Set Up Standards.\" \nTo set up unknowns: select wells, assign target(s), select \"Unknown (double-click U Icon)\" as the task for each target assignment, then assign a sample.\nTo set up negative controls: select wells, assign target(s), then select \"Negative Control (double-click N Icon)\" as the task for each target assignment.";
    }	
}
