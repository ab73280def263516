/*
 * Sortable table of per-group results, backed by BioReplicatesResultsTableModel wrapped in an
 * alternating-row sortable model. It listens to the study's property changes and refreshes the
 * model when groups or metadata change. Selection methods convert between view rows and model rows
 * with getActualRowAt, and tri-state cells are drawn disabled wherever they are not editable.
 */
package com.nortaro.watt.study;

import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.sds.platform.swing.table.AlternatingRowStyledSortableTableModel;
import com.nortaro.sds.platform.swing.table.TableRowHeaderModel;
import com.nortaro.sds.platform.swing.tristate.TriState;
import com.nortaro.sds.platform.swing.tristate.TriStateEditor;
import com.nortaro.sds.platform.swing.tristate.TriStateRenderer;
import com.nortaro.sds.platform.swing.util.DoubleRenderer;
import com.nortaro.watt.model.study.BiologicalReplicate;
import com.nortaro.watt.model.study.WattStudy;
import com.jidesoft.grid.SortableTable;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class BioReplicateResultsTable
	extends SortableTable
	implements PropertyChangeListener
{
	private static final long serialVersionUID = 3862273707886033517L;

	protected WattStudy          mStudy;
	protected BioReplicatesResultsTableModel mModel;

    public BioReplicateResultsTable(WattStudy study)
    {
    	mStudy = study;
    	mStudy.getPropertyChangeSupport().addPropertyChangeListener(this);
        mModel = new BioReplicatesResultsTableModel(mStudy);
        setModel(new AlternatingRowStyledSortableTableModel(mModel));
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        setDefaultRenderer(Double.class, new DoubleRenderer());
        setDefaultRenderer(TriState.class, new OmitTriStateRenderer());
        TriStateEditor editor = new TriStateEditor();
        editor.setSelectCellOnEdit(false);
        setDefaultEditor(TriState.class, editor);
        getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
     // Widens columns 1 and 3 to 120 pixels; the model must provide at least four columns or
     // getColumn(3) fails.
     getColumnModel().getColumn(1).setPreferredWidth(120);
     getColumnModel().getColumn(3).setPreferredWidth(120);
    }

    /**
     * Needed to add a row header to a JScrollPane
     */
    public JTable getRowHeader() {
    	// Each call builds a new JTable on the unwrapped model, not on the sortable wrapper.
    	return new JTable(new TableRowHeaderModel(mModel));
    }

	/**
	 * View rows are mapped to model rows before lookup, because sorting reorders the view; e.g.
	 * after a sort, view row 0 may be model row 5.
	 */
	public Set<IStudyResult> getSelectedBioReplicates()
	{
		int[] rows = getSelectedRows();
		int[] actualRows = new int[rows.length];
		for (int i=0;i<rows.length;i++)
		{
			actualRows[i] = getActualRowAt(rows[i]);
		}
		return mModel.getBioReplicates(actualRows);
	}

	/**
	 * Clears the selection, then for each replicate finds its group from the (sample, probe) well
	 * and selects the first view row whose sample name equals the group name and whose probe
	 * matches. Replicates without a group are skipped, and duplicates reselect the same row.
	 */
	public void selectBioReplicates(Set<IStudyResult> replicates)
	{
		getSelectionModel().clearSelection();

		for (IStudyResult replicate : replicates)
		{
			BiologicalReplicate bioRep = mStudy.getBiorepForWell(replicate.getSampleName(), replicate.getProbeName());
			if (bioRep != null)
			{
		        for (int row=0; row<getRowCount(); row++)
		        {
		        	IStudyResult bio = mModel.getBioReplicate(getActualRowAt(row));
		        	if (bio.getSampleName().equals(bioRep.getName()) && bio.getProbeName().equals(replicate.getProbeName()))
		        	{
			        	getSelectionModel().addSelectionInterval(row, row);
		        		break;
		        	}
		        }
			}
		}
	}

	public Set<IStudyResult> getShownBioReplicates()
	{
		return mModel.getShownBioReplicates();
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		if (evt.getPropertyName().equals("Biological Replicate")
			|| evt.getPropertyName().equals("meta") )
		{
			// Reloads the model only for the "Biological Replicate" and "meta" property names;
			// other study changes are ignored.
			mModel.refreshData();
		}
	}

	/**
	 * Disables the rendered tri-state component whenever its cell is not editable, so those cells
	 * look inactive.
	 */
	class OmitTriStateRenderer
		extends TriStateRenderer
	{
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			comp.setEnabled(table.isCellEditable(row, column));
			return comp;
		}
	}
}
