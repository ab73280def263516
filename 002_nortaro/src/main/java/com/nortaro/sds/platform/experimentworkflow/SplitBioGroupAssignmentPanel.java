/*
 * Shows an editable table of split bio group assignments, backed by a SplitBioGroupTableModel
 * built from the experiment and the grid selection model. The constructor calls initialize, which
 * lazily builds the scroller, which builds the table, which builds the model. Tri-state columns
 * get a tri-state renderer and editor, and column 1 a text field renderer and editor. When the
 * grid selection changes, any cell edit in progress is stopped.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.swing.GridSelectionEvent;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.table.JTableUtilities;
import com.nortaro.sds.platform.swing.tristate.TriState;
import com.nortaro.sds.platform.swing.tristate.TriStateEditor;
import com.nortaro.sds.platform.swing.tristate.TriStateRenderer;
import com.nortaro.sds.platform.swing.util.TextFieldCellEditor;
import com.nortaro.sds.platform.swing.util.TextFieldCellRenderer;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class SplitBioGroupAssignmentPanel extends ExperimentComponent {
	//
	//*************************************************************************
	//                            Instance Variables
	//*************************************************************************
	//

	//UI Components
	private JTable bioGroupTable;
	/**
	 * Created lazily as a SplitBioGroupTableModel but held only through the TableModel interface.
	 */
	private TableModel bioGroupTableModel;

	private JScrollPane bioGroupScroller;


	//
	//*************************************************************************
	//                              Constructors
	//*************************************************************************
	//
	public SplitBioGroupAssignmentPanel(IExperiment experiment, GridSelectionModel selectionModel) {
		super(experiment, selectionModel);
		// initialize runs inside the constructor, so an override in a subclass executes before
		// that subclass's own field initializers have run.
		initialize();
	}

	/*
	 * Initialize the panel
	 */
	protected void initialize() {
		// Leaves a 3-pixel empty margin on every side of the panel.
		setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

		//Add the bio group table scroll pane
		add(getbioGroupScroller(), BorderLayout.CENTER);
	}

	//
	//*************************************************************************
	//                            Panel Creation
	//*************************************************************************
	//

	private JScrollPane getbioGroupScroller() {
		if (bioGroupScroller == null) {
			// Building the scroller builds the table and, through it, the model, so this one call
			// creates the whole chain.
			bioGroupScroller = new JScrollPane(getbioGroupTable());
			// The outer empty border adds a 3-pixel gap above while keeping the scroll pane's own
			// border inside it.
			bioGroupScroller.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0), bioGroupScroller.getBorder()));
			bioGroupScroller.setOpaque(false);
			// The viewport is also made transparent; otherwise its background would paint over the
			// space below the last row.
			bioGroupScroller.getViewport().setOpaque(false);
		}
		return bioGroupScroller;
	}

	private JTable getbioGroupTable() {
		if (bioGroupTable == null) {

			bioGroupTable = JTableUtilities.createJTable(getbioGroupTableModel());
			bioGroupTable.setName("MultiplexAssignmentPanel.bioGroupTable");//$NON-NLS-1$
			// Every column whose class is TriState gets tri-state rendering and editing; column 1
			// instead gets its renderer and editor set directly.
			bioGroupTable.setDefaultRenderer(TriState.class, new TriStateRenderer());
			bioGroupTable.setDefaultEditor(TriState.class, new TriStateEditor());
			// Requires the model to have at least two columns, since getColumn(1) throws
			// otherwise.
			bioGroupTable.getColumnModel().getColumn(1).setCellRenderer(new TextFieldCellRenderer());
			bioGroupTable.getColumnModel().getColumn(1).setCellEditor(new TextFieldCellEditor());

			// Column 0 prefers 40 pixels and column 1 prefers 200; these are preferred widths,
			// which the table's auto-resize mode may still redistribute.
			setColumnWidth(bioGroupTable.getColumnModel().getColumn(0), 40);
			setColumnWidth(bioGroupTable.getColumnModel().getColumn(1), 200);
		}
		return bioGroupTable;
	}

	private TableModel getbioGroupTableModel() {
		if (bioGroupTableModel == null) {

			bioGroupTableModel = new SplitBioGroupTableModel(getExperiment(), getGridSelectionModel());
		}
		return bioGroupTableModel;
	}


	protected void setColumnWidth(TableColumn column, int width) {
		// Sets only the preferred width; being protected, subclasses can override how columns are
		// sized.
		column.setPreferredWidth(width);
	}


	//
	//*************************************************************************
	//                 GridSelectionListener Interface Implementation
	//*************************************************************************
	//

	public void valueChanged(GridSelectionEvent gse) {
		//stop any cell editing in progress when the grid selection changes
		int editingColumn = getbioGroupTable().getEditingColumn();
		// Both indices are -1 when no edit is active, and getCellEditor is then null, so checking
		// them keeps stopCellEditing from being called on null.
		int editingRow = getbioGroupTable().getEditingRow();

		if ((editingColumn != -1) && (editingRow != -1)) {
			// The boolean result is ignored, so if the editor rejects its value, editing can stay
			// open.
			getbioGroupTable().getCellEditor().stopCellEditing();
		}
	}

}
