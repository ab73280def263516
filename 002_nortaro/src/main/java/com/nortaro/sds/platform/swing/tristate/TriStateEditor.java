/*
 * Edits TriState table cells with one reused TriStateCheckBox. getTableCellEditorComponent loads
 * the cell value into the box, a click fires the box's action, which ends editing, and
 * getCellEditorValue reads the box back as a shared TriState constant. The box tracks mixed and
 * selected separately, so both loading and reading check mixed first.
 */
package com.nortaro.sds.platform.swing.tristate;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * A cell editor for the tri-state checkbox implementation.
 */

public class TriStateEditor
    extends AbstractCellEditor
    implements TableCellEditor
{

    private static final long serialVersionUID = 3257845480666117433L;

    private TriStateCheckBox field;

    /**
     * Returned by shouldSelectCell and true by default, so starting an edit also selects the cell.
     */
    private boolean mSelectOnEdit = true;

    public TriStateEditor()
    {

        field = new TriStateCheckBox();

        field.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent ae)
            {

                // By now a click on a mixed box has already cleared mixed and deselected it, so
                // the value read back is DESELECTED.
                stopCellEditing();

            }

        });

        field.setHorizontalAlignment(JLabel.CENTER);

        field.setOpaque(false);

    }

    public boolean shouldSelectCell(EventObject anEvent)
    {
        return mSelectOnEdit;
    }

    public boolean isSelectCellOnEdit()
    {
        return mSelectOnEdit;
    }

    public void setSelectCellOnEdit(boolean select)
    {
        mSelectOnEdit = select;
    }

    public Object getCellEditorValue()
    {

        if (field.isInMixedState())
        {

            return TriState.MIXED;

        } 
        else if(field.isSelected())
        {
            return TriState.SELECTED;
        }
        else
        {
            return TriState.DESELECTED;
        }

    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {

        // Setting default
        TriState state = TriState.DESELECTED;

        // Override default if value can be cast to TriState
        if (value != null)
        {

            // Null or non-TriState values stay DESELECTED, and the branches below use ==, so a
            // TriState that is not one of the shared constants also loads as deselected.
            if (value instanceof TriState)
            {
                state = (TriState) value;
            }

        }

        if (state == TriState.MIXED)
        {

            field.setSelected(false);

            field.setMixedState(true);

        } else if (state == TriState.SELECTED)
        {

            field.setMixedState(false);

            field.setSelected(true);

        } else
        {

            field.setMixedState(false);

            field.setSelected(false);

        }

        return field;

    }

    public void cancelCellEditing()
    {

        super.cancelCellEditing();

    }

    public boolean stopCellEditing()
    {

        return super.stopCellEditing();

    }

}
