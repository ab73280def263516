/*
 * Maps the four scale radio-button commands from GexPlotOptionView onto the scale constants of
 * HighLowBarChartDataSource and stores the result in the shared GexPlotConfiguration. Nothing is
 * redrawn here; only the stored value changes.
 */
package com.nortaro.sds.experiment.gex.report;

import com.nortaro.sds.platform.charting.genexp.HighLowBarChartDataSource;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ChangeGexPlotScaleAction extends AbstractAction
{
    private GexPlotConfiguration plotConfig;

    public ChangeGexPlotScaleAction(GexPlotConfiguration plotConfig)
    {
        this.plotConfig = plotConfig;
    }

    public void actionPerformed(ActionEvent e)
    {
        // Commands must match GexPlotOptionView. Unknown commands change nothing.
        String actionCmd = e.getActionCommand();

        // For example, the command "LOG2_SCALE" stores PLOT_LOG2. The comparison is case
        // sensitive, and because the literal is the receiver, a null command matches no branch.
        if ("LINEAR_SCALE".equals(actionCmd))
        {
            plotConfig.setPlotScale(HighLowBarChartDataSource.PLOT_LINEAR);
        }
        else if ("LN_SCALE".equals(actionCmd))
        {
            plotConfig.setPlotScale(HighLowBarChartDataSource.PLOT_LN);
        }
        else if ("LOG2_SCALE".equals(actionCmd))
        {
            plotConfig.setPlotScale(HighLowBarChartDataSource.PLOT_LOG2);
        }
        else if ("LOG10_SCALE".equals(actionCmd))
        {
            plotConfig.setPlotScale(HighLowBarChartDataSource.PLOT_LOG10);
        }
    }

}
