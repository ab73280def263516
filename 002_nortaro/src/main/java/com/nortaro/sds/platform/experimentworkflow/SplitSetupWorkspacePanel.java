/*
 * Provides an abstract setup workspace split into two tabs: a definition tab and an assignment
 * tab. initialize places the tabbed pane, puts the plate grid first in the right pane, adds a
 * scrolling assignment view on the left, turns well-edit requests into editWell calls, and fixes
 * the split widths. The definition panel's Next action switches to the assignment tab at index 1,
 * so the tab order set in getTabbedPane must stay as it is. The panels are created lazily and
 * cached, and subclasses supply getDescription.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.editor.PlateGrid;
import com.nortaro.sds.platform.plate.editor.PlateGridEvent;
import com.nortaro.sds.platform.plate.editor.PlateGridEventListener;
import com.nortaro.sds.platform.swing.AztecTabbedPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public abstract class SplitSetupWorkspacePanel extends SetupWorkspacePanel {
	
	private JTabbedPane tabbedPane;
	private JPanel assignmentPanel;
	private JPanel definitionPanel;
	
	public SplitSetupWorkspacePanel(IExperiment experiment) {
		super(experiment);
	}

	public SplitSetupWorkspacePanel(IExperiment experiment, boolean showResults) {
		super(experiment, showResults);
	}
	
	/**
	 * getTabbedPane builds the assignment panel and therefore the splitter, while
	 * adjustWorkspaceSplit runs last, after both panes have their content.
	 */
	protected void initialize() {
		this.add(getTabbedPane(), BorderLayout.CENTER);
        getRightPane().insertTab(VIEW_PLATE, null, getPlateGridPanel(), null, 0);
        getRightPane().setSelectedIndex(0);
        // The first well is selected only when the grid has a selection model.
        if (getPlateGridPanel().getPlateGrid().getSelectionModel() != null) {
        	getPlateGridPanel().getPlateGrid().selectWellAt(0, 0, true);
        }
        getPopupMenu();
		setOpaque(false);
        
        mAssignmentViewPanel = createAssignmentViewPanel();
        // The left pane's minimum size is taken from the assignment view's preferred panel size,
        // so the divider cannot shrink it below that.
        getLeftPane().setMinimumSize(mAssignmentViewPanel.getPreferredPanelSize());
        getLeftPane().add(ASSIGNMENT_VIEW, getScrollerPane(mAssignmentViewPanel));

        // A well edit request from the plate grid edits the single selected well.
        PlateGrid pGrid = getPlateGridPanel().getPlateGrid();
        pGrid.addPlateGridEventListener(new PlateGridEventListener(){
        	public void handlePlateGridEvent(PlateGridEvent event) {
        		if (event.getEventType() == PlateGridEvent.START_WELL_EDIT ) {
        			GridCoordinate[] coords = getSelectedCoordinates();
        			// With no wells or several wells selected, the edit request is ignored.
        			if (coords != null  && coords.length == 1) {
        				editWell(coords[0].getRow(), coords[0].getColumn());
        			}
        		}
        	}
        });
        
        getRightPane().add(VIEW_WELL_TABLE, getPlateTreePanel());
        adjustWorkspaceSplit();
	}

	/**
	 * Wraps the panel in a transparent scroll pane with no border, showing scroll bars only when
	 * they are needed.
	 */
	private JComponent getScrollerPane(JComponent aPanel) {
        JScrollPane jsp = new JScrollPane(aPanel);
        jsp.setOpaque(false);
        jsp.setBorder(null);
        jsp.getViewport().setOpaque(false);
        jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        return jsp;
	}

	private JTabbedPane getTabbedPane() {
		if (tabbedPane == null) {
			// Tab 0 is the definition panel and tab 1 is the assignment panel; the Next action
			// relies on this order.
			tabbedPane = tabbedPane = new AztecTabbedPane(I18nHelper.getMessage(SplitSetupWorkspacePanel.class, "SplitSetupWorkspacePanel.AZTECTABBEDPANE_1"));
			tabbedPane.addTab(I18nHelper.getMessage(SplitSetupWorkspacePanel.class, "SplitSetupWorkspacePanel.AZTECTABBEDPANE_2"), getDefinitionPanel());
			tabbedPane.addTab(I18nHelper.getMessage(SplitSetupWorkspacePanel.class, "SplitSetupWorkspacePanel.AZTECTABBEDPANE_3"), getAssignmentPanel());
		}
		return tabbedPane;
	}

	protected JPanel getAssignmentPanel() {
		if (assignmentPanel == null) {
			// The description sits at the top, with the splitter filling the rest inside an
			// 8-pixel empty margin.
			assignmentPanel = new JPanel(new BorderLayout(10, 10));
			assignmentPanel.setName("Targets and Sample Assignment Panel");
			assignmentPanel.setOpaque(false);
			assignmentPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
			assignmentPanel.add(getPageDescriptionPanel(), BorderLayout.NORTH);
			assignmentPanel.add(getSplitter(), BorderLayout.CENTER);
		}
		return assignmentPanel;
	}
	
	/**
	 * Fixes the left pane at 360 pixels of preferred and maximum width and gives the right pane a
	 * preferred width of 1000 pixels, keeping their current heights. The splitter is then reset to
	 * preferred sizes before the first divider is placed at 360 pixels.
	 */
	protected void adjustWorkspaceSplit() {
		Component leftPane = getSplitter().getPaneAt(0);
		Component rightPane = getSplitter().getPaneAt(1);
		leftPane.setPreferredSize(new Dimension(360, leftPane.getPreferredSize().height));
		leftPane.setMaximumSize(new Dimension(360, leftPane.getMaximumSize().height));
		rightPane.setPreferredSize(new Dimension(1000, rightPane.getPreferredSize().height));
		getSplitter().resetToPreferredSizes();
		getSplitter().setDividerLocation(0, 360);
	}
	
	protected abstract String getDescription();
	
	/**
	 * The panel is built once through the overridable createDefineTargetsAndSamplesPanel and then
	 * reused.
	 */
	protected JPanel getDefinitionPanel() {
		if (definitionPanel == null) {
			definitionPanel = createDefineTargetsAndSamplesPanel();
			definitionPanel.setName("Targets and Sample Definition Panel");
		}
		return definitionPanel;
	}
	
	protected JPanel createDefineTargetsAndSamplesPanel() {
		DefineTargetsAndSamplesPanel panel = new DefineTargetsAndSamplesPanel(getExperiment());
		Action action = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				getTabbedPane().setSelectedIndex(1);
			}
		};
		// The Next button uses the same label as the assignment tab's title.
		action.putValue(Action.NAME, I18nHelper.getMessage(SplitSetupWorkspacePanel.class, "SplitSetupWorkspacePanel.AZTECTABBEDPANE_3"));
		panel.setNextAction(action);
		return panel;
	}
	
}
