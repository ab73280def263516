/*
 * Shows replicate groups in a sortable table whose model wraps the given ReplicateTableModel with
 * alternating row styling. Selection is read in view order and mapped back to model rows before
 * the model returns the replicate groups. Filter calls go to the same model. Tri-state cells get
 * an editor and a renderer that greys out cells the table reports as not editable.
 */
package com.nortaro.sds.experiment.gex.workflow.common;

import com.nortaro.sds.platform.experiment.IReplicateGroup;
import com.nortaro.sds.platform.filterable.FilterItem;
import com.nortaro.sds.platform.filterable.FilterItemAttribute;
import com.nortaro.sds.platform.filterable.IFilterable;
import com.nortaro.sds.platform.swing.table.AlternatingRowStyledSortableTableModel;
import com.nortaro.sds.platform.swing.table.TableRowHeaderModel;
import com.nortaro.sds.platform.swing.tristate.TriState;
import com.nortaro.sds.platform.swing.tristate.TriStateEditor;
import com.nortaro.sds.platform.swing.tristate.TriStateRenderer;
import com.nortaro.sds.platform.swing.util.FloatRenderer;
import com.jidesoft.grid.SortableTable;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class ReplicateResultsTable extends SortableTable implements IFilterable {

	private static final long serialVersionUID = 5985670425219981382L;

	protected ReplicateTableModel mModel;
	protected JTable mRowHeader;
	
	public ReplicateResultsTable(ReplicateTableModel model) {
		mModel = model;
		setOpaque(false);
		// mModel stays the unwrapped model, and filtering, replicate lookup and the row header all
		// use it, while getModel() returns the wrapper.
		setModel(new AlternatingRowStyledSortableTableModel(mModel));
		// With auto-resize off, columns keep their own widths and the table scrolls sideways
		// instead of squeezing them.
		setAutoResizeMode(AUTO_RESIZE_OFF);
		setDefaultRenderer(Float.class, new FloatRenderer(3));
		setDefaultRenderer(TriState.class, new OmitTriStateRenderer());
		
		TriStateEditor editor = new TriStateEditor();
		editor.setSelectCellOnEdit(false);
		setDefaultEditor(TriState.class, editor);
		getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
	}

	/**
	 * Lazily creates the row header table.
	 * 
	 * @return row header table
	 * 
	 */
	public JTable getRowHeader() {
		if (mRowHeader == null) {
			TableRowHeaderModel rowHeaderModel = new TableRowHeaderModel(mModel);
			mRowHeader = new JTable(rowHeaderModel);
			mRowHeader.setOpaque(false);
		}
		return mRowHeader;
	}

	/**
	 * Return the replicates that are currently selected in the table.
	 * Steps:
	 * 1) from the row selection model, look up the actual rows.
	 * 2) model.getReplicates(actual rows)
	 */
	public List<IReplicateGroup> getSelectedReplicates() {
		
		// Selected rows are view indices, which differ from model rows after sorting. Each one is
		// mapped with getActualRowAt, and any negative index is dropped.
		final int[] rows = getSelectedRows();
		final ArrayList<Integer> actualRowsList = new ArrayList<>();
		for (int row: rows) {
			if (row < 0) { continue; }
			int actualRow = getActualRowAt(row);
			if (actualRow >= 0) {
				actualRowsList.add(actualRow);
			}
		}
		// Unboxed in selection order: view rows {0, 2} that map to model rows {4, 1} give {4, 1}.
		int [] actualRows = new int[actualRowsList.size()];
		for (int i=0; i<actualRows.length; i++) {
			actualRows[i] = actualRowsList.get(i);
		}
		return mModel.getReplicates(actualRows);
	}
	
	/*
	 * Start of IFilterable implementation
	 */
	public void setFilter(FilterItemAttribute[] attrs) { mModel.setFilter(attrs); }
	public FilterItemAttribute[] getFilter() { return mModel.getFilter(); }
	public FilterItem[] getFilterTypes() { return mModel.getFilterTypes(); }
	
	/*
	 * End of IFilterable implementation 
	 */
	
	class OmitTriStateRenderer extends TriStateRenderer {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,  boolean isSelected, boolean hasFocus, int row, int column) {
            Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // Disabling the component draws tri-state cells that cannot be edited greyed out,
            // while editable ones look normal.
            comp.setEnabled(table.isCellEditable(row, column));
            return comp;
        }
    }   	
}
