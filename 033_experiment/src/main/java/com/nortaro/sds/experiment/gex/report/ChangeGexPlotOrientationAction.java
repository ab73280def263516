/*
 * A Swing action that stores the orientation choice in a shared GexPlotConfiguration, chosen by
 * the action command that GexPlotOptionView puts on its two orientation radio buttons.
 */
package com.nortaro.sds.experiment.gex.report;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ChangeGexPlotOrientationAction extends AbstractAction
{
    private GexPlotConfiguration plotConfig;

    public ChangeGexPlotOrientationAction(GexPlotConfiguration plotConfig)
    {
        this.plotConfig = plotConfig;
    }

    public void actionPerformed(ActionEvent e)
    {
        String actionCmd = e.getActionCommand();

        // Any other command leaves the configuration unchanged. The literal is the receiver, so a
        // null command does not throw.
        if ("HORIZONTAL_ORIENTATION".equals(actionCmd))
        {
            plotConfig.setHorizontalOriented(true);
        }
        else if ("VERTICAL_ORIENTATION".equals(actionCmd))
        {
            plotConfig.setHorizontalOriented(false);
        }
    }

}
