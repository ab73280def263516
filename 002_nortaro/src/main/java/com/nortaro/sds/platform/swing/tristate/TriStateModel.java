package com.nortaro.sds.platform.swing.tristate;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;

import javax.swing.DefaultButtonModel;

/**
 * <code>TriStateModel</code> is the <code>ButtonModel</code> for
 * <code>TriStateCheckBox</code>.
 */
public class TriStateModel extends DefaultButtonModel
{
    private static final long serialVersionUID = 3257286950250363190L;

    // the default state of the kid is DESELECTED
    private TriState state = TriState.DESELECTED;

    // default allowMixedState is false
    boolean mAllowMixedState;

    /**
     * Determine if the model is <code>selected</code>
     * 
     * @return - <b><code>true</code></b> iff the model is currently selected
     *         that is, <code>state == TriState.SELECTED</code>
     */
    public boolean isSelected()
    {
        // Only SELECTED counts as selected. MIXED reports false, so the box renders unchecked
        // under its dash.
        return (state == TriState.SELECTED);
    }

    public void setPressed(boolean b)
    {
        // A repeated value or a disabled model changes nothing and fires no events.
        if ((isPressed() == b) || !isEnabled())
        {
            return;
        }

        // Clicking a tri-state check box will interpose a transition from
        // mixed to deselected. This occurs when changing the state from pressed
        // to un-pressed, since the event has already been fired to do the
        // state transition from un-pressed to pressed.
        if (!(b) && isArmed())
        {
            if (getTriState() == TriState.MIXED)
            {
                setTriState(TriState.DESELECTED);
            }
            else if (getTriState() == TriState.DESELECTED)
            {
                setTriState(TriState.SELECTED);
            }
            else if (getTriState() == TriState.SELECTED)
            {
                setTriState(TriState.DESELECTED);
            }
        }

        if (b)
        {
            stateMask |= PRESSED;
        }
        else
        {
            stateMask &= ~PRESSED;
        }
        fireStateChanged();
        // The action fires only on a release while still armed, i.e. with the pointer still over
        // the button. Modifiers are copied from the current input or action event and are 0
        // otherwise.
        if (!isPressed() && isArmed())
        {
            int modifiers = 0;
            AWTEvent currentEvent = EventQueue.getCurrentEvent();
            if (currentEvent instanceof InputEvent)
            {
                modifiers = ((InputEvent) currentEvent).getModifiers();
            }
            else if (currentEvent instanceof ActionEvent)
            {
                modifiers = ((ActionEvent) currentEvent).getModifiers();
            }
            fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand(),
                                                EventQueue.getMostRecentEventTime(), modifiers));
        }
    }

    public void setSelected(boolean b)
    {
        // All state changes go through setTriState. Any caller using the plain ButtonModel
        // selection API gets this exception.
        throw new UnsupportedOperationException(I18nHelper.getMessage(TriStateModel.class,
                "TriStateModel.UNSUPPORTED_OPERATION")); //$NON-NLS-1$
    }

    /**
     * Set the state of this particular the kid.
     * 
     * @param state -
     *            the new state of the kid.
     */
    public void setTriState(TriState state)
    {
        // The state must not be null: getState() below dereferences it after it has been stored.
        // Events fire even when the new state equals the old one.
        this.state = state;
        fireStateChanged();
        // The stateChange field carries the TriState code (0, 1, 2), not
        // ItemEvent.SELECTED/DESELECTED (1, 2). Listeners comparing with ItemEvent constants will
        // read SELECTED as selected, MIXED as deselected, and DESELECTED as neither.
        fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, this, this.state.getState()));
    }

    /**
     * Set the flag <code>allowMixedState</code> for this model. If
     * <code>allowMixedState</code> is <code>true</code>, this button model
     * can be in the <code>TriState.MIXED</code> state.
     * 
     * @param allowMixedState -
     *            <code>true</code> iff this model can be in
     *            <code>TriState.MIXED</code> state
     */
    public void setAllowMixedState(boolean allowMixedState)
    {
        // Only stored here. setPressed does not read it.
        mAllowMixedState = allowMixedState;
    }

    /**
     * @return - value of the <code>allowMixedState</code> flag
     */
    public boolean isAllowMixedState()
    {
        return mAllowMixedState;
    }

    /**
     * Get the state of this particular kid.
     * 
     * @return - a <code>TriState</code> object that represents the state of
     *         the kid - mixed, selected or deselected in our case.
     */
    public TriState getTriState()
    {
        return state;
    }

}
