package com.nortaro.watt.actions;

import com.nortaro.watt.ui.rqmanager.plot.AmpPlot;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

/**
 * Undoes the last threshold or baseline change made on the amplification plot that holds the
 * focus (or that the action was fired from).
 */
public class UndoAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    public UndoAction()
    {
        super("undo");
    }

    protected UndoAction(String name)
    {
        super(name);
    }

    public void actionPerformed(ActionEvent e)
    {
        AmpPlot plot = findPlot(KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner());
        if (plot == null && e != null && e.getSource() instanceof Component)
        {
            plot = findPlot((Component) e.getSource());
        }
        if (plot != null)
        {
            perform(plot);
        }
    }

    /** Undoes on the plot, if it has a change to undo. */
    protected void perform(AmpPlot plot)
    {
        if (plot.canUndo())
        {
            plot.undo();
        }
    }

    private static AmpPlot findPlot(Component component)
    {
        if (component instanceof AmpPlot)
        {
            return (AmpPlot) component;
        }
        return component == null ? null : (AmpPlot) SwingUtilities.getAncestorOfClass(AmpPlot.class, component);
    }
}
