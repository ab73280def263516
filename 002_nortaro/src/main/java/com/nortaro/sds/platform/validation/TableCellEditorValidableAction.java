package com.nortaro.sds.platform.validation;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/** The {@link ValidableAction} class handles {@link JTable} instances poorly. There is
 * no built-in means, for example, for the {@code ValidableAction} to know which data
 * is causing the validation failure. This may be OK depending on the
 * circumstances handled by the {@code validate()} method. But if element-wise
 * validation is desired, this subclass implements a
 * transition behavior such that when validation at time-of-exit fails focus will
 * be returned to the appropriate cell. */
public abstract class TableCellEditorValidableAction extends ValidableAction {

    /**
     * Never null; the constructor rejects a null table.
     */
    private JTable mTable;
    
    public TableCellEditorValidableAction(JTable table) {
        this(null, table);
    }
    
    public TableCellEditorValidableAction(Action updateModelAction, JTable table) {
        super(updateModelAction);
        if (table == null) {
            throw new IllegalArgumentException("table is null");
        }
        mTable = table;
    }
    
    /**
     * Validates the cell editor state of the indicated {@code editingRow} and
     * {@code editingCol}.
     * 
     * @param editingRow
     *            row index of the {@code JTable} cell being edited
     * @param editingCol
     *            column index of the {@code JTable} cell being edited
     * @return the result of validation
     * @see #validate(ActionEvent)
     */
    public abstract ValidationResult validateCell(ActionEvent e, int editingRow,
            int editingCol);
    
    @Override
    public ValidationResult validate(ActionEvent e) {
        
        // The selected cell stands for the cell being edited; either index is -1 when nothing is
        // selected.
        int editingRow = mTable.getSelectedRow();
        int editingCol = mTable.getSelectedColumn();
        ValidationResult result = validateCell(e, editingRow, editingCol);
        // Stored as action values, which delegate to the wrapped action, so fail can read them
        // after validate has returned.
        putValue("lastEditedErrorRow", editingRow);
        putValue("lastEditedErrorCol", editingCol);
        return result;
    }
    
    @Override
    protected void fail(ActionEvent e, ValidationResult result) {
        super.fail(e, result);
        // When fail runs from actionPerformed, validate has already stored both values.
        final int row = ((Integer) getValue("lastEditedErrorRow")).intValue();
        final int col = ((Integer) getValue("lastEditedErrorCol")).intValue();
        // With no selected row or column there is no cell to return focus to.
        if (row == -1 || col == -1) {
            return;
        }
        
        /* Because this method is called immediately upon the failure of the
         * {@code validate(ActionEvent)} method, the  JTable and its cell
         * editor will be in a
         * partially-destroyed state; we need to let it run through its glitches
         * and wait until it is done that nonsense before pushing it again. */
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Restarts editing of the failed cell and puts keyboard focus in its editor.
                if (mTable.editCellAt(row, col)) {
                    mTable.getEditorComponent().requestFocus();
                }
            }
        });
    }
}
