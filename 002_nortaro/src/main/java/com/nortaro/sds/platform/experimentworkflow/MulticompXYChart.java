/*
 * A ColoredXYChart that lazily creates a named DefaultChartPanel and chooses the x tick spacing
 * from the upper bound of the domain axis.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.charting.amp.ColoredXYChart;
import com.nortaro.sds.platform.charting.amp.DefaultChartPanel;
import com.nortaro.sds.platform.charting.amp.IXYChartDataSource;
import com.nortaro.sds.platform.charting.amp.SelectionChartPanel;

public class MulticompXYChart
    extends ColoredXYChart
{
    private DefaultChartPanel mChartPanel;


    public MulticompXYChart(IXYChartDataSource ds)
    {
        super(ds);
    }

    public SelectionChartPanel getChartPanel() {
        if (mChartPanel == null) {
            mChartPanel = new DefaultChartPanel(this.getChart());
            mChartPanel.setName("defaultMultiCompChartPanel");
        }
        return mChartPanel;
    }

    protected void configureChart()
    {
        super.configureChart();

        // pick the x tick spacing from the number of cycles shown
        double numCycles = this.getChart().getXYPlot().getDomainAxis().getRange().getUpperBound();
        // A bound below 50 gives 2 and below 100 gives 10; 450 gives 20 and 900 gives 100. At
        // 1,000,000 or more the loop ends and 10000 is used.
        int num = 1;
        for( int n=0; n<5; n++ )
        {
            if( numCycles < (num*50) )
            {
                setXTickUnitSize(num*2);
                return;
            }
            else if( numCycles < (num*100) )
            {
                setXTickUnitSize(num*10);
                return;

            }
            num *= 10;
        }

        setXTickUnitSize(10000d);
    }
}
