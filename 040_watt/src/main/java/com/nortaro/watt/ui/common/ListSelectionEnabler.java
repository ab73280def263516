/*
 * Keeps an Action's and/or a Component's enabled state in step with whether a ListSelectionModel
 * has anything selected. The constructor registers the instance as a selection listener; every
 * completed selection change, and every call to setAction or setComponent, runs valueChanged,
 * which computes the new state in decideEnable and applies it in doEnable. The listener stays
 * registered until stopListening is called.
 */
package com.nortaro.watt.ui.common;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ListSelectionEnabler implements ListSelectionListener
{

    protected ListSelectionModel selectionModel;

    protected Action action;

    protected Component component;

    protected boolean enableWhenSomethingSelected;

    public ListSelectionEnabler(ListSelectionModel lsm, boolean enableWhenSomethingSelected, Action action)
    {
        this(lsm, enableWhenSomethingSelected);
        this.setAction( action );
    }

    public ListSelectionEnabler(ListSelectionModel lsm, boolean enableWhenSomethingSelected, Component component)
    {
        this(lsm, enableWhenSomethingSelected);
        this.setComponent( component );
    }

    public ListSelectionEnabler(ListSelectionModel lsm, boolean enableWhenSomethingSelected)
    {
        assert lsm != null;
        this.selectionModel = lsm;
        this.enableWhenSomethingSelected = enableWhenSomethingSelected;
        // The selection model keeps a reference to this listener, so it keeps receiving events
        // until stopListening removes it.
        lsm.addListSelectionListener( this );
    }

    public void setAction(Action action)
    {
        this.action = action;
        // A null event means "re-evaluate now", so the newly attached target picks up the current
        // selection state immediately.
        valueChanged( null );
    }

    public void setComponent(Component component)
    {
        this.component = component;
        valueChanged( null );
    }

    public void stopListening()
    {
        selectionModel.removeListSelectionListener( this );
    }

    public void valueChanged(ListSelectionEvent e)
    {
        // Events fired while the user is still dragging a selection are skipped; only the final
        // event applies the state.
        if (e == null || !e.getValueIsAdjusting())
        {
            doEnable( decideEnable( e ) );
        }
    }

    protected boolean decideEnable(ListSelectionEvent e)
    {
    	// With the flag true, a non-empty selection gives false ^ true = true and enables; with
    	// the flag false, only an empty selection enables.
    	return selectionModel.isSelectionEmpty() ^ enableWhenSomethingSelected;
    }

    protected void doEnable(boolean b)
    {
        if (action != null)
        {
            action.setEnabled( b );
        }
        if (component != null)
        {
            component.setEnabled( b );
        }
    }
}
