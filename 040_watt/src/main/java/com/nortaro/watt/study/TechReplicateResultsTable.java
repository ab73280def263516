/*
 * Shows technical-replicate rows in a sortable JIDE table. The table sits on top of a
 * TechReplicatesTableModel wrapped for alternating row styling. Selected replicates are read from,
 * and applied to, the table by mapping between view rows and model rows. Tri-state cells use an
 * editor and a renderer that greys out cells the model does not allow to be edited.
 */
package com.nortaro.watt.study;

import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.sds.platform.swing.table.AlternatingRowStyledSortableTableModel;
import com.nortaro.sds.platform.swing.table.TableRowHeaderModel;
import com.nortaro.sds.platform.swing.tristate.TriState;
import com.nortaro.sds.platform.swing.tristate.TriStateEditor;
import com.nortaro.sds.platform.swing.tristate.TriStateRenderer;
import com.nortaro.sds.platform.swing.util.DoubleRenderer;
import com.nortaro.sds.study.shared.IStudy;
import com.jidesoft.grid.SortableTable;

import java.awt.Component;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * <p>
 * TechReplicateResultsTable presents tables of technical replicate
 * level calculations and statistics.
 *
 */

public class TechReplicateResultsTable extends SortableTable
{
    private static final long serialVersionUID = 3862273707886033517L;

    /**
     * Stored here but not read by the code in this class.
     */
    protected IStudy mStudy;
    protected TechReplicatesTableModel mModel;
    protected JTable mRowHeader;


    /**
     * Constructor
     *
     * @param study the study which is the base of this replicate results table.
     * @param model a TechReplicatesTableModel on which this table is based.
     */
    public TechReplicateResultsTable(IStudy study, TechReplicatesTableModel model)
    {
        mStudy = study;
        mModel = model;
        setOpaque(false);

        // The table's model is the wrapper, while mModel stays the underlying model; row indices
        // must be converted between the two.
        setModel(new AlternatingRowStyledSortableTableModel(mModel));

        // Autoresize is off, so columns keep their own widths and the enclosing scroll pane
        // scrolls sideways instead.
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        setDefaultRenderer(Double.class,    new DoubleRenderer());
        setDefaultRenderer(TriState.class,  new OmitTriStateRenderer());

        TriStateEditor editor = new TriStateEditor();
        editor.setSelectCellOnEdit(false);
        setDefaultEditor(TriState.class, editor);

        // Allows several unrelated rows to be selected at once.
        getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }


    /** Which replicates are currently being shown in the table? */
    public Set<IStudyResult> getShownReplicates()
    {
        return mModel.getShownReplicates();
    }


    /**
     * Returns the Row header for this table.
     *
     * @return JTable
    */
    public JTable getRowHeader()
    {
        // Created on first call and reused afterwards.
        if ( mRowHeader == null ) {
            mRowHeader = new JTable(new TableRowHeaderModel(mModel));
            mRowHeader.setOpaque(false);
        }
        return mRowHeader;
    }


    /** Retrieve the replicates currently selected. */
    public Set<IStudyResult> getSelectedReplicates()
    {
        int[] rows = getSelectedRows();
        int[] actualRows = new int[rows.length];
        for ( int i = 0; i < rows.length; ++i ) {
            // Selected rows are view positions after sorting; getActualRowAt turns each one into a
            // model row, so view row 0 may be model row 5.
            actualRows[i] = getActualRowAt(rows[i]);
        }
        return mModel.getReplicatesAt(actualRows);
    }


    public void setDisplayReplicates(Set<IStudyResult> replicates)
    {
        mModel.setDisplayReplicates(replicates);
    }


    public void setSelectedReplicates(Set<IStudyResult> replicates)
    {
        // These are model indices, and each one is converted to a sorted view row before it is
        // selected.
        Set<Integer> indices = mModel.getIndicesForReplicates(replicates);
        // Holding the adjusting flag groups the clear and all the adds into one change; listeners
        // see a final non-adjusting event when it is released.
        getSelectionModel().setValueIsAdjusting(true);
        getSelectionModel().clearSelection();
        for ( Integer index : indices ) {
            getSelectionModel().addSelectionInterval(getSortedRowAt(index), getSortedRowAt(index));
        }
        getSelectionModel().setValueIsAdjusting(false);
    }

    public void setShowAllByDefault(boolean show)
    {
        mModel.setShowAllByDefault(show);
    }



    class OmitTriStateRenderer extends TriStateRenderer
    {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The disabled state follows isCellEditable, so cells that cannot be edited look
            // greyed out.
            Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            // Show cells that can't be edited as disabled.
            comp.setEnabled(table.isCellEditable(row, column));
            return comp;
        }
    }
}
