/*
 * Renders the standard curve for one probe into a BufferedImage of a requested size, with an
 * optional legend strip beneath it. The basic path builds a StdCurveDataSource for the stored
 * experiment, narrowed to the probe's name, and wraps it in a StdCurveXYChart. It then replaces
 * the chart's title and axis labels with localized text and renders the chart at the given size.
 * The x-axis label names the quantity unit taken from the probe's standard wells. The legend
 * variant renders the chart LEGEND_HEIGHT pixels shorter, prints an off-screen Swing legend panel
 * into a second image, and stacks the two. Every call shares the experiment and locale fixed at
 * construction.
 */
package com.nortaro.sds.experiment.gex.report;

import com.nortaro.sds.experiment.gex.workflow.analysis.StdCurveDataSource;
import com.nortaro.sds.experiment.gex.workflow.analysis.StdCurveXYChart;
import com.nortaro.sds.platform.charting.common.LegendPanel;
import com.nortaro.sds.platform.charting.common.TwoColorIcon;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.SimpleWellGroupExpression;
import com.nortaro.sds.platform.experiment.WellGroupExpression;
import com.nortaro.sds.platform.experiment.WellGroupFinder;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DNAUnit;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.IDetector;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.jfree.chart.JFreeChart;

/**
Produces images that contain only standard curves and appropriate legend.  The API allows the caller to specify the width
and height of the image that will be produced.
*/
@SuppressWarnings("serial")
public class StandardCurvePlotImageProducer
{
 // Attributes (private)
 private IExperiment experiment;
 /**
  * Bound to this class and used for the producer's own message keys; text owned by other classes
  * is read through the static I18nHelper lookups instead.
  */
 private I18nHelper  i18n                         = new I18nHelper(StandardCurvePlotImageProducer.class);
 /**
  * Pixel height taken from the requested total for the legend strip, e.g. a 400-pixel request
  * gives a 350-pixel chart above a 50-pixel legend.
  */
 private final static int LEGEND_HEIGHT = 50;
 /**
  * Never null after construction, so every message lookup below has a locale.
  */
 private Locale locale;
 // Constructors

 public StandardCurvePlotImageProducer(IExperiment experiment,
                        Locale locale)
  {
   // Stored as given; the reference is not checked here and is first used when an image is
   // requested.
   this.experiment = experiment;

   // A null locale falls back to the JVM default locale.
   if(locale == null)
    this.locale = Locale.getDefault();
   else
    this.locale = locale;
  }


 /**
  * Equivalent to passing a null locale, so the JVM default locale is used.
  */
 public StandardCurvePlotImageProducer(IExperiment experiment)
  { this(experiment, null); }

 // Methods (public)

 /**
  Creates a BufferedImage that displays the standard curve for the selected probe.
  */
 public BufferedImage createStandardCurveImageForProbe(IDetector probe,
                                                       int width,
                                                       int height)
  {
   // create the datasource
   StdCurveDataSource dataSource = new StdCurveDataSource(experiment, null);
   // The paint filter and selection flag are set before the chart is built, so the chart is
   // created from an already configured data source.
   dataSource.setPaintFilter("FLAG_STATUS");
   dataSource.setFilterBySelection(false);
   // The data source identifies the detector by name only, not by the IDetector object.
   dataSource.setDetectorName(probe.getName());

   // create the chart
   StdCurveXYChart stdCurveChart = new StdCurveXYChart(dataSource);
   // The chart returned here is changed in place below before it is rendered.
   JFreeChart      chart         = stdCurveChart.getChart();

   // customize
   chart.setBackgroundPaint(Color.WHITE);

   // Falls back to COPIES when no standard well has a task for this probe, so dnaUnit is never
   // null here.
   DNAUnit dnaUnit = findDNAUnitFor(probe);
   // The key is built from the enum constant's name, e.g. COPIES gives "DNAUnit.COPIES", and is
   // looked up in DNAUnit's messages.
   String  dnaUnitString = I18nHelper.getMessage(DNAUnit.class, "DNAUnit."+dnaUnit.name(), locale);
   // The localized unit name is passed as the argument of the x-axis message.
   String  xAxisLabel    = i18n.getMessage("StandardCurvePlotImageProducer.X_AXIS_LABEL",
                                            locale,
                                            new String[] {dnaUnitString});
   String  yAxisLabel    = i18n.getMessage("StandardCurvePlotImageProducer.Y_AXIS_LABEL", locale);
   // The probe name is passed as the title message's argument, so each probe's image carries its
   // own title.
   String  title         = i18n.getMessage("StandardCurvePlotImageProducer.PLOT_TITLE",
                                            locale,
                                            new String[] {probe.getName()});

   chart.getTitle().setText(title);
   chart.getXYPlot().getDomainAxis().setLabel(xAxisLabel);
   chart.getXYPlot().getRangeAxis().setLabel(yAxisLabel);

   // generate the image
   return chart.createBufferedImage(width, height);
  }

 /**
  Creates a BufferedImage that displays the standard curve for the selected probe, plus a legend
  if <code>showLegend</code> is <code>true</code>.
  */
 public BufferedImage createStandardCurveImageForProbe(IDetector probe,
                                                       int width,
                                                       int height,
                                                       boolean showLegend)
  {
   // The chart and legend together fill exactly width by height, so the height must exceed
   // LEGEND_HEIGHT for the chart to keep a positive height.
   if(showLegend)
    {
     // Delegates to the legendless method with the legend's share removed, e.g. 600x400 becomes a
     // 600x350 chart.
     BufferedImage chart  = createStandardCurveImageForProbe(probe, width, height-LEGEND_HEIGHT);
     BufferedImage legend = createLegendImage(width, LEGEND_HEIGHT);

     // The composite uses 3-byte BGR with no alpha channel.
     BufferedImage img    = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
     Graphics2D    g2d    = img.createGraphics();

     g2d.drawImage(chart, 0, 0, null);
     // Placed at y equal to the chart's height, e.g. rows 350 to 399 of a 400-pixel image.
     g2d.drawImage(legend, 0, chart.getHeight(), null);
     // Releases the graphics context once both pieces are drawn.
     g2d.dispose();

     return img;
    }
   else
    return createStandardCurveImageForProbe(probe, width, height);
  }


 /**
  Creates and returns a BufferedImage of the legend
  */
 public BufferedImage createLegendImage(int width, int height)
  {
   // The panel is never shown on screen, so its size and layout must be set by hand before
   // printing; without doLayout the labels would have no positions.
   Dimension legendSize  = new Dimension(width, height);
   JPanel    legend      = createLegendPanel();

   legend.setPreferredSize(legendSize);
   legend.setSize(legendSize);
   legend.doLayout();
   legend.setVisible(true);

   BufferedImage img     = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
   Graphics2D    g2d     = img.createGraphics();

   // printAll paints the panel, its border and its labels into the image.
   legend.printAll(g2d);
   g2d.dispose();

   return img;
  }


 /**
  Creates a JPanel that can be used as a Legend for the standard curve plot.
  */
 private JPanel createLegendPanel()
  {
   // FlowLayout places the keys left to right from the leading edge, 20 pixels apart, with no
   // vertical gap.
   JPanel legend = new JPanel(new FlowLayout(FlowLayout.LEADING, 20, 0));

   // The legend text comes from the message bundles of LegendPanel and StdCurveDataSource, not
   // from this class's own messages.
   String legendTitle            = I18nHelper.getMessage(LegendPanel.class,
                                                         "messages",
                                                         "LegendPanel.LEGEND",
                                                         locale,
                                                         false);

   String legendKey_Standard     = I18nHelper.getMessage(StdCurveDataSource.class,
                                                         "messages",
                                                         "StdCurveDataSource.LEGEND_KEY_STANDARD_PLOT",
                                                         locale,
                                                         false);

   String legendKey_NoFlagPlot   = I18nHelper.getMessage(StdCurveDataSource.class,
                                                         "messages",
                                                         "StdCurveDataSource.LEGEND_KEY_NO_FLAG_PLOT",
                                                         locale,
                                                         false);

   String legendKey_FlaggedPlot  = I18nHelper.getMessage(StdCurveDataSource.class,
                                                         "messages",
                                                         "StdCurveDataSource.LEGEND_KEY_FLAGGED_PLOT",
                                                         locale,
                                                         false);



   // The titled border carries the localized legend heading.
   legend.setBorder(LegendPanel.createLegendBorder(legendTitle, legend));
   legend.setBackground(Color.WHITE);


   // Each key's icon is given the same color for both of its halves, taken from the matching
   // StdCurveDataSource constant.
   JLabel std = new JLabel(legendKey_Standard,
                            new TwoColorIcon(StdCurveDataSource.STANDARD_PLOT_COLOR, StdCurveDataSource.STANDARD_PLOT_COLOR),
                            SwingConstants.LEADING);

   JLabel unkw = new JLabel(legendKey_NoFlagPlot,
                             new TwoColorIcon(StdCurveDataSource.NO_FLAG_PLOT_COLOR, StdCurveDataSource.NO_FLAG_PLOT_COLOR),
                             SwingConstants.LEADING);

   JLabel flagged = new JLabel(legendKey_FlaggedPlot,
                                new TwoColorIcon(StdCurveDataSource.FLAG_PLOT_COLOR, StdCurveDataSource.FLAG_PLOT_COLOR),
                                SwingConstants.LEADING);


   // The order in which the labels are added sets their left-to-right order in the legend.
   legend.add(std);
   legend.add(unkw);
   legend.add(flagged);

   return legend;
  }


 /**
  Find the DNAUnit for the given probe.  The DNAUnit is specified in each standard for that detector,
  so we find one of the standard wells and use its DetectorTask for that detector - there *should* only be one
  unit for a given detector.  If no such DetectorTask is found, then COPIES will be returned.
  */
 private DNAUnit findDNAUnitFor(IDetector probe)
  {
   // Searches the experiment for wells assigned the STANDARD task for this probe.
   WellGroupFinder          wgf=new  WellGroupFinder(experiment);
   WellGroupExpression      wge=new  SimpleWellGroupExpression(null, probe, "STANDARD");
   List<IWell>              wgl= wgf.find(wge);
   DetectorTask             dt = null;

   // A null or empty result leaves dt null, which leads to the COPIES fallback.
   if(wgl != null && wgl.size() > 0)
    {
     // Only the first standard well is consulted; units in any other standard wells are not
     // compared.
     IWell aStandardWell      = wgl.get(0);
     DetectorTask[] dtl       = aStandardWell.getDetectorTasks();

     // The dt == null test ends the loop at the first task whose detector equals the probe.
     for(int index = 0; dt == null && index < dtl.length; index++)
      if(dtl[index].getDetector().equals(probe))
       dt = dtl[index];
    }

    // When a matching task is found, its quantity unit is returned; otherwise COPIES.
    if(dt != null)
     return dt.getQuantityUnit();
    else
     return DNAUnit.COPIES;
  }
}
