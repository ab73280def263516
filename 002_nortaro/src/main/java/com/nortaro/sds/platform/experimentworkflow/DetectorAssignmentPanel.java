/*
 * Builds the panel that assigns detector tasks: a table of detectors in a scroll pane, a task
 * legend under it and an optional control panel at the bottom. The constructor calls initialize,
 * which builds each piece once through the lazy getters getProbeTablePanel, getProbeScroller and
 * getProbeTable. Subclasses supply the table model, the legend, the task list and any extra table
 * setup. These abstract methods run from this constructor, before the subclass's own field
 * initializers and constructor body have run.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.reagent.DetectorTaskType;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.table.JTableUtilities;
import com.nortaro.sds.platform.swing.tristate.TriState;
import com.nortaro.sds.platform.swing.tristate.TriStateEditor;
import com.nortaro.sds.platform.swing.tristate.TriStateRenderer;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

public abstract class DetectorAssignmentPanel extends ExperimentComponent {

	private JTable probeTable;
	protected DetectorTaskTableModel detectorTaskTableModel;
	private JScrollPane probeScroller;
	private JPanel probeTablePanel;

	public DetectorAssignmentPanel(IExperiment experiment,
			GridSelectionModel model) {
		super(experiment, model);
		initialize();
	}

	/**
	 * The listeners are removed only when a subclass has set detectorTaskTableModel. The call
	 * clears every listener on that grid selection model, not only the one the table model added.
	 */
	@Override
	public void unInitialize() {
		super.unInitialize();
		if (detectorTaskTableModel != null) {
			GridSelectionModel gsm = detectorTaskTableModel
					.getGridSelectionModel();
			if (gsm != null) {
				gsm.removeAllGridSelectionListeners();
			}
		}
	}

	/**
	 * Runs once from the constructor; an override must call this or lay out the table itself.
	 */
	protected void initialize() {
		setLayout(new BorderLayout());
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

		// The table panel takes the center so it gets all space left over; the south slot is used
		// only when a subclass returns a control panel.
		add(getProbeTablePanel(), BorderLayout.CENTER);
		JPanel controlPanel = getAdditionalProbeControlPanel();
		if (controlPanel != null) {
			add(controlPanel, BorderLayout.SOUTH);
		}
	}

	/**
	 * Built on first call; later calls return the same panel, so it is added to the layout only
	 * once.
	 */
	private JPanel getProbeTablePanel() {
		if (probeTablePanel == null) {
			probeTablePanel = new JPanel(new BorderLayout());
			probeTablePanel.add(getProbeScroller(), BorderLayout.CENTER);
			probeTablePanel.add(getTaskLegendPanel(), BorderLayout.SOUTH);
		}

		return probeTablePanel;
	}

	protected abstract JPanel getTaskLegendPanel();

	protected abstract DetectorTaskTableModel getDetectorTaskTableModel();

	/**
	 * Subclasses to initialize the probe table appropriately. Ex.: set renderers
	 * and editors
	 *
	 * @param detectorTaskTable the probe table to initialize
	 */
	protected abstract void initializeProbeTable(JTable detectorTaskTable);

	protected abstract Vector<String> getDetectorTasks();

	protected JPanel getAdditionalProbeControlPanel() {
		return null;
	}

	private JScrollPane getProbeScroller() {
		if (probeScroller == null) {
			probeScroller = new JScrollPane(getProbeTable());
			// Wraps the scroller's default border in a 3-pixel top gap, keeping that border inside
			// the gap.
			probeScroller.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createEmptyBorder(3, 0, 0, 0),
					probeScroller.getBorder()));
			probeScroller.setOpaque(false);
			// Both the scroll pane and its viewport are non-opaque so the parent's background
			// shows behind the table.
			probeScroller.getViewport().setOpaque(false);
		}
		return probeScroller;
	}

	/**
	 * The table is created once. The TriState renderer and editor are registered before
	 * initializeProbeTable, so a subclass can replace them there.
	 */
	protected JTable getProbeTable() {
		if (probeTable == null) {
			probeTable = JTableUtilities.createJTable(getDetectorTaskTableModel());
			probeTable.setName("ProbeTable");
			probeTable.setDefaultRenderer(TriState.class, new TriStateRenderer());
			probeTable.setDefaultEditor(TriState.class, new TriStateEditor());
			initializeProbeTable(probeTable);
		}
		return probeTable;
	}

	protected void setColumnWidth(TableColumn column, int width) {
		column.setPreferredWidth(width);
	}

	/**
	 * Returns null for a null task and for a string that DetectorTaskType does not map to a type.
	 */
	protected String toDisplay(String task) {
		if (task == null) {
			return null;
		}
		DetectorTaskType type = DetectorTaskType.taskStringToType(task);
		return type == null ? null : type.getDisplayName();
	}
}
