/*
 * Turns an amplification-plot data source into a raster image by building the same chart used on
 * screen, sizing its panel, and painting that panel off-screen. The two-argument entry point
 * passes a default size of 555 by 632. Both entry points end in render, which paints any component
 * on the event dispatch thread and waits for the painting to finish before returning the image.
 */
package com.nortaro.sds.experiment.gex.report;

import com.nortaro.sds.platform.charting.amp.AbstractAmpPlotDataSource;
import com.nortaro.sds.platform.charting.amp.AmpXYChart;
import com.nortaro.sds.platform.charting.amp.SelectionChartPanel;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

public class AmplificationPlotImageProducer
{
    public static final int GRAPH_WIDTH = 555;
    public static final int GRAPH_HEIGHT = 632;

    private AmplificationPlotImageProducer()
    {}

    public static BufferedImage getAmpPlotImage(AbstractAmpPlotDataSource ds)
    {
        return getAmpPlotImage(ds, GRAPH_WIDTH, GRAPH_HEIGHT);
    }

    /**
     * Renders the amplification plot with the same chart classes used for in-product charting.
     */
    public static BufferedImage getAmpPlotImage(AbstractAmpPlotDataSource ds, int width, int height)
    {
        // The second argument is true only when the data source reports the dRn plot type.
        AmpXYChart ampChart = new AmpXYChart(ds, ds.getPlotType() == AbstractAmpPlotDataSource.dRn_PLOT);
        // The threshold line is hidden when more than one probe name is present. Otherwise it is
        // shown only for dRn plots. For example, two probe names hide it even on a dRn plot.
        if (ds.getProbeNames() != null && ds.getProbeNames().length > 1)
        {
            ampChart.setShowThreshold(false);
        }
        else
        {
            ampChart.setShowThreshold(ds.getPlotType() == AbstractAmpPlotDataSource.dRn_PLOT);
        }

        SelectionChartPanel chart = ampChart.getChartPanel();
        // render takes the image size from the component's width and height, so these bounds
        // decide the size of the returned image.
        chart.setBounds(0, 0, width, height);

        BufferedImage bi = render(chart, BufferedImage.TYPE_INT_BGR);
        return bi;
    }

    public static BufferedImage render(final Component c,
                                       final int imgType)
    {
        // BufferedImage rejects a zero or negative width or height, so the component must already
        // have a size when render is called.
        final BufferedImage bi = new BufferedImage(c.getWidth(),
                                                   c.getHeight(),
                                                   imgType);
        // The Thread is only used as a Runnable. It is never started; invokeAndWait runs its run
        // method on the event dispatch thread.
        Thread t = new Thread()
        {
            @Override
            public void run()
            {
                Graphics2D imgBuf = bi.createGraphics();
                try
                {
                    c.paint(imgBuf);
                }
                finally
                {
                    // Disposing in finally releases the graphics context even if paint throws.
                    imgBuf.dispose();
                }
            }
        };

        try
        {
            // paint on the event dispatch thread and wait for it to finish
            SwingUtilities.invokeAndWait(t);
        }
        catch (InterruptedException ex)
        {
            // On interruption or a failure inside paint, the stack trace is printed and the image
            // is still returned, possibly blank or only partly painted.
            ex.printStackTrace();
        }
        catch (InvocationTargetException ex)
        {
            ex.printStackTrace();
        }
        return bi;
    }

}
