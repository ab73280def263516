package com.nortaro.sds.experiment.gex.report;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Maps scale radio-button commands to scale codes in the shared configuration.
 */
public class ChangeGexPlotScaleAction extends AbstractAction
{
    private GexPlotConfiguration plotConfig;

    public ChangeGexPlotScaleAction(GexPlotConfiguration plotConfig)
    {
        this.plotConfig = plotConfig;
    }

    public void actionPerformed(ActionEvent e)
    {
        // Commands must match GexPlotOptionView. Branch order differs from code order: LN is 2 and
        // LOG10 is 1. Unknown commands change nothing.
        String actionCmd = e.getActionCommand();

        // scale codes: 0 linear, 1 log10, 2 ln, 3 log2
        if ("LINEAR_SCALE".equals(actionCmd))
        {
            plotConfig.setPlotScale(0);
        }
        else if ("LN_SCALE".equals(actionCmd))
        {
            plotConfig.setPlotScale(2);
        }
        else if ("LOG2_SCALE".equals(actionCmd))
        {
            plotConfig.setPlotScale(3);
        }
        else if ("LOG10_SCALE".equals(actionCmd))
        {
            plotConfig.setPlotScale(1);
        }
    }

}
