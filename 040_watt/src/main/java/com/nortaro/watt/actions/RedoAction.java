package com.nortaro.watt.actions;

import com.nortaro.watt.ui.rqmanager.plot.AmpPlot;

/**
 * Redoes the last undone threshold or baseline change on the amplification plot that holds the
 * focus (or that the action was fired from).
 */
public class RedoAction extends UndoAction
{
    private static final long serialVersionUID = 1L;

    public RedoAction()
    {
        super("redo");
    }

    @Override
    protected void perform(AmpPlot plot)
    {
        if (plot.canRedo())
        {
            plot.redo();
        }
    }
}
