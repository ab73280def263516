package com.nortaro.core.apv.gui;

import java.util.EventObject;

import javax.swing.CellEditor;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;

/**
 * Base of the tree column's editor: every event may start editing, the cell is not selected by it,
 * and editing always stops; stopping cancels it, telling the listeners, as the tree column has no
 * value to write back.
 */
public abstract class JTreeTableAbstractCellEditorAPV implements CellEditor
{
    protected EventListenerList m_listenerList = new EventListenerList();

    public Object getCellEditorValue()
    {
        return null;
    }

    public boolean isCellEditable(EventObject e)
    {
        return true;
    }

    public boolean shouldSelectCell(EventObject anEvent)
    {
        return false;
    }

    public boolean stopCellEditing()
    {
        cancelCellEditing();
        return true;
    }

    public void cancelCellEditing()
    {
        ChangeEvent event = new ChangeEvent(this);
        Object[] listeners = m_listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2)
            ((CellEditorListener) listeners[i + 1]).editingCanceled(event);
    }

    public void addCellEditorListener(CellEditorListener l)
    {
        m_listenerList.add(CellEditorListener.class, l);
    }

    public void removeCellEditorListener(CellEditorListener l)
    {
        m_listenerList.remove(CellEditorListener.class, l);
    }
}
