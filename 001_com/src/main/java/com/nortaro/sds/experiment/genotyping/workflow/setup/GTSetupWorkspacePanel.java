/*
 * Adapts the generic setup workspace to genotyping by overriding its factory methods. These supply
 * genotyping versions of the assignment view, plate grid, well editor, well-type selection
 * controller and plate table model to the base workspace. initialize lets the base build first,
 * then stops grid cells being forced equal-sided and registers the plate tree panel as the
 * well-table view. The well renderer array is built once and cached.
 */
package com.nortaro.sds.experiment.genotyping.workflow.setup;

import com.nortaro.sds.experiment.genotyping.workflow.GTPlateDataProvider;
import com.nortaro.sds.experiment.genotyping.workflow.GTPlateGridPanel;
import com.nortaro.sds.experiment.genotyping.workflow.GTPlateWellRenderer;
import com.nortaro.sds.experiment.genotyping.workflow.GTWellTaskTypeCounter;
import com.nortaro.sds.experiment.genotyping.workflow.GTWellTypeSelectionController;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.AssignmentViewPanel;
import com.nortaro.sds.platform.experimentworkflow.SetupWorkspacePanel;
import com.nortaro.sds.platform.experimentworkflow.WellCountPanel;
import com.nortaro.sds.platform.experimentworkflow.WellTypeSelectionController;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.plate.swing.editor.PlateGridPanel;
import com.nortaro.sds.platform.plate.swing.editor.WellEditor;
import com.nortaro.sds.platform.swing.treetable.AbstractPlateTableModel;
import com.nortaro.sds.platform.swing.treetable.PlateTreeTable;

public class GTSetupWorkspacePanel extends SetupWorkspacePanel {
	private static final long serialVersionUID = 3256720697467680561L;
	private GridWellRenderer[] mWellRenderers;

	public GTSetupWorkspacePanel(IExperiment experiment) {
		super(experiment);
	}

	protected AssignmentViewPanel createAssignmentViewPanel() {
		// The assignment view shares the workspace's grid selection model, so selections made in
		// either place stay in step.
		return new GTAssignmentViewPanel(getExperiment(), getGridSelectionModel());
	}

	protected GridWellRenderer[] getWellRenderers() {
		if (mWellRenderers == null) {
			// Holds a single renderer backed by a data provider over the plate the experiment
			// returns on the first call.
			mWellRenderers = new GridWellRenderer[] { new GTPlateWellRenderer(new GTPlateDataProvider(
					getExperiment().getPlate())) };
		}
		return mWellRenderers;
	}

	@Override
	protected void initialize() {
		super.initialize();
		// Turns off equal-sided grid cells after the base grid is built.
		getPlateGridPanel().getPlateGrid().getGridPanel().setEquilateralCelled(false);
		// Registers the plate tree panel under the well-table view key once base initialization
		// has finished.
		getRightPane().add(SetupWorkspacePanel.VIEW_WELL_TABLE, getPlateTreePanel());
	}

	@Override
	protected void configurePlateTreeTable(PlateTreeTable treeTable) {
		super.configurePlateTreeTable(treeTable);
		// Hides the column at index 3 after base configuration; reordering
		// GTSetupPlateTableModel's columns changes which column disappears.
		getPlateTreePanel().hideColumnsInTable(new int[] { 3 });
	}

	protected AbstractPlateTableModel getPlateTableModel() {
		// Returns a new model on each call.
		return new GTSetupPlateTableModel(getExperiment());
	}

	protected PlateGridPanel createPlateGridPanel() {
		// The grid gets a well-count panel that counts wells by task type, plus a fresh genotyping
		// selection controller.
		return new GTPlateGridPanel(getExperiment(), getCurrentWellRenderer(), getDisplayOptions(), false, false,
				new WellCountPanel(new GTWellTaskTypeCounter(getExperiment())), createWellTypeSelectionController());
	}

	protected WellTypeSelectionController createWellTypeSelectionController() {
		return new GTWellTypeSelectionController(getExperiment(), getGridSelectionModel());
	}

	protected WellEditor createWellEditor() {
		return new GTWellEditor(getExperiment(), getGridSelectionModel());
	}

	protected String getDescription() {
		return I18nHelper.getMessage(GTAssignmentViewPanel.GTMultiplexAssignmentPanel.class, "GTMultiplexAssignmentPanel.DESCRIPTION"); //$NON-NLS-1$
	}

}
