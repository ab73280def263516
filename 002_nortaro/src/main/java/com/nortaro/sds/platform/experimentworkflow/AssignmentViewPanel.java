/*
 * Shows one assignment sub-panel, built on first request by an overridable factory, in a
 * single-cell grid, and tears it down along with this panel.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.swing.GridSelectionModel;

import java.awt.Dimension;
import java.awt.GridLayout;

/**
 * The assignment view panel, laying out a single assignment panel.
 */
public abstract class AssignmentViewPanel extends ExperimentComponent  {

	private ExperimentComponent mAssignmentPanel;


	public AssignmentViewPanel(IExperiment experiment, GridSelectionModel selectionModel)
	{
			super(experiment, selectionModel);
			// This runs inside the constructor, so a subclass's createAssignmentPanel override
			// executes before that subclass's own fields are assigned.
			initialize();
	}


	protected ExperimentComponent createAssignmentPanel()
	{
			return new ExperimentComponent(getExperiment(), getGridSelectionModel()) {private static final long serialVersionUID = -3445166017978807927L;
			};
	}


	protected void initialize()
	{
			setLayout(new GridLayout());

			ExperimentComponent top = getAssignmentPanel();
			// A factory override may return null, in which case the panel stays empty.
			if (top != null)
			{
					add(top);
			}
	}


	@Override
	public void unInitialize()
	{
		super.unInitialize();
		getAssignmentPanel().unInitialize();
	}


	public ExperimentComponent getAssignmentPanel()
	{
		// Built once and cached, so initialize and unInitialize act on the same instance.
		if(mAssignmentPanel == null)
		{
			mAssignmentPanel = createAssignmentPanel();
		}
		return mAssignmentPanel;
	}


	public Dimension getPreferredPanelSize()
	{
		return new Dimension(350, 150);
	}


	@Override
	public int getHeight()
	{
			int height = 0;
			// Sums every child's height and adds 10 pixels, so a single 140-pixel child gives 150.
			for (int i = 0; i < getComponentCount(); ++i)
			{
					height += getComponent(i).getHeight();
			}

			return height + 10;
	}
}
