/*
 * Builds a JFreeChart category bar chart from a HighLowBarChartDataSource and wraps it in a Swing
 * panel with an icon toolbar and a legend. The constructor registers with the data source and
 * calls createChart, which goes through configureChart and createRenderer. The chart and renderer
 * are made once, while the dataset, axes, orientation and label positions are reapplied on every
 * call. Data-source events reach DataSourceModified and are replayed on the Swing event thread,
 * either rebuilding the chart or copying the source's ChartPlotProperties onto the title,
 * gridlines and axes. The "PROPERTIES" action goes the other way: it reads the chart into a
 * properties object, shows the dialog and passes the result back to the data source, whose event
 * then applies it.
 */
package com.nortaro.sds.platform.charting.genexp;

import com.nortaro.sds.platform.charting.common.ChartImageIconPanel;
import com.nortaro.sds.platform.charting.common.ChartPlotProperties;
import com.nortaro.sds.platform.charting.common.ChartPrinter;
import com.nortaro.sds.platform.charting.common.IDataSourceEventListener;
import com.nortaro.sds.platform.charting.common.LegendPanel;
import com.nortaro.sds.platform.charting.common.PlotPropertiesDialog;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.swing.util.FontUtil;
import com.jidesoft.swing.JideButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.ui.TextAnchor;

/**
 * Listens to its data source for dataset and property changes, and to the toolbar's
 * plot-properties button through actionPerformed.
 */
public class HighLowBarChart implements IDataSourceEventListener, ActionListener
{
   // max width of a bar as a percentage of the width of the available space
   public static final double MAX_BAR_WIDTH = .05;

   /**
    * Supplies the dataset, scale, orientation and legend items, and is also handed to the renderer
    * and, as a chart mouse listener, to the chart panel.
    */
   protected HighLowBarChartDataSource mDataSource;
   /**
    * Created once by createChart and reused on every rebuild.
    */
   protected JFreeChart mChart;
   /**
    * Created lazily by getChartPanel.
    */
   protected ChartPanel mChartPanel;
   /**
    * Created once by createRenderer and bound to the data source.
    */
   protected BarRenderer mRenderer;

   protected String mChartTitle;
   /**
    * Overwritten by configureChart for each of the four scale constants, so the constructor's y
    * title is replaced on the first build.
    */
   protected String mYTitle;
   protected String mXTitle;

   /**
    * Built once by getMainPanel; imagePanel stays null until then, and getImagePanel returns that
    * null.
    */
   protected JPanel mainPanel;
   protected ChartImageIconPanel imagePanel;
   protected LegendPanel mLegend;

   /**
    * Create a HighLowBarChart using the specified data source
    *
    * @param ds the HighLowBarChartDataSource to plot
    */
   public HighLowBarChart(HighLowBarChartDataSource ds, String chartTitle, String xAxisTitle, String yAxisTitle)
   {
      mDataSource = ds;
      mChartTitle = chartTitle;
      mYTitle = yAxisTitle;
      mXTitle = xAxisTitle;
      // The legend must exist before createChart, because configureChart fills it and
      // getChartPanel hands it to the ChartPrinter.
      mLegend = new LegendPanel();
      mLegend.setVisible(false);

      mDataSource.addDatasourceListener(this);

      // Titles and the legend are set first because configureChart reads them.
      createChart();
   }

   // create the chart based on the dataSource
   protected void createChart()
   {
      // Only the first call builds the chart, so a DATASET_CHANGED rebuild keeps the same chart
      // and title object.
      if (mChart == null)
      {
         SortableCategoryPlot plot = new SortableCategoryPlot();
         // The built-in legend is off (false); the separate LegendPanel is used instead.
         mChart = new JFreeChart(mChartTitle, JFreeChart.DEFAULT_TITLE_FONT, plot, false);
         mChart.setBackgroundPaint(Color.white);
      }

      configureChart();

      ChartPanel chartPanel = getChartPanel();
      // On the first call getChartPanel already builds the panel around mChart, so setChart is
      // skipped; it runs only if the panel holds a different chart.
      if (chartPanel.getChart() != mChart)
         chartPanel.setChart(mChart);

      configureChartPanel();
   }

   protected void configureChart()
   {
      boolean isHorizontal = mDataSource.getIsHorzontal();
      PlotOrientation orientation = (isHorizontal ? PlotOrientation.HORIZONTAL : PlotOrientation.VERTICAL);

      // getDataset creates the dataset lazily if the data source has dropped it.
      mChart.getCategoryPlot().setDataset(mDataSource.getDataset());

      // Guards the casts below, which hand the default row and column order to the sortable plot.
      if (mChart.getCategoryPlot() instanceof SortableCategoryPlot)
      {
         // save order so when user sorts, we can go back to default
         ((SortableCategoryPlot)mChart.getCategoryPlot()).setColumnOrderList(mDataSource.getColumnNameList());
         ((SortableCategoryPlot)mChart.getCategoryPlot()).setRowOrderList(mDataSource.getRowNameList());
      }

      // A new domain axis is made on every call, so label font or colour set through
      // updatePlotProperties does not survive a rebuild.
      CategoryAxis categoryAxis = new CategoryAxis(mXTitle);

      // A scale value outside the four constants skips this block and leaves the previous range
      // axis and y title in place.
      switch (mDataSource.getPlotScale())
      {
         case HighLowBarChartDataSource.PLOT_LINEAR:
         {
            mYTitle = "RQ";
            // Every case uses a linear NumberAxis with a fixed label; any log transform has to be
            // in the data values, such as those from the data source's doLogScaling. Setting an
            // explicit range also turns auto-range off in JFreeChart.
            ValueAxis valueAxis = new NumberAxis(mYTitle);
            valueAxis.setRange(mDataSource.getDataRange());
            mChart.getCategoryPlot().setRangeAxis(valueAxis);
            break;
         }

         case HighLowBarChartDataSource.PLOT_LOG10:
         {
            mYTitle = "log10 RQ";
            ValueAxis logAxis = new NumberAxis(mYTitle);
            logAxis.setRange(mDataSource.getDataRange());
            mChart.getCategoryPlot().setRangeAxis(logAxis);
            break;
         }

         case HighLowBarChartDataSource.PLOT_LN:
         {
            mYTitle = "ln RQ";
            ValueAxis logEAxis = new NumberAxis(mYTitle);
            logEAxis.setRange(mDataSource.getDataRange());
            mChart.getCategoryPlot().setRangeAxis(logEAxis);
            break;
         }

         case HighLowBarChartDataSource.PLOT_LOG2:
         {
            mYTitle = "log2 RQ";
            ValueAxis log2Axis = new NumberAxis(mYTitle);
            log2Axis.setRange(mDataSource.getDataRange());
            mChart.getCategoryPlot().setRangeAxis(log2Axis);
            break;
         }
      }

      // otherwise it gets pretty messy and unclear
      if (orientation == PlotOrientation.VERTICAL)
         categoryAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);

      // Orientation is applied before createRenderer, which reads the same flag to place the item
      // labels.
      mChart.getCategoryPlot().setDomainAxis(categoryAxis);
      mChart.getCategoryPlot().setOrientation(orientation);

      createRenderer();

      // One legend entry per row name, coloured by getColor for that key.
      mLegend.setColorables(mDataSource.getLegendItems());
   }

   protected void createRenderer()
   {
      boolean isHorizontal = mDataSource.getIsHorzontal();
      PlotOrientation orientation = (isHorizontal ? PlotOrientation.HORIZONTAL : PlotOrientation.VERTICAL);

      // Later calls keep the existing renderer and only refresh the label positions and the
      // tooltip generator.
      if (mRenderer == null)
      {
         mRenderer = new WhiskerBarRenderer(mDataSource);
         mRenderer.setMaximumBarWidth(MAX_BAR_WIDTH);

         mChart.getCategoryPlot().setRenderer(mRenderer);
      }

      if (orientation == PlotOrientation.HORIZONTAL)
      {
         // Horizontal bars put positive labels at the 3 o'clock side and negative ones at 9
         // o'clock, so labels sit past the bar ends.
         ItemLabelPosition position = new ItemLabelPosition(ItemLabelAnchor.OUTSIDE3, TextAnchor.CENTER_LEFT);
         mRenderer.setPositiveItemLabelPosition(position);
         position = new ItemLabelPosition(ItemLabelAnchor.OUTSIDE9, TextAnchor.CENTER_RIGHT);
         mRenderer.setNegativeItemLabelPosition(position);
      }
      else if (orientation == PlotOrientation.VERTICAL)
      {
         // Vertical bars put positive labels above (12 o'clock) and negative ones below (6
         // o'clock).
         ItemLabelPosition position = new ItemLabelPosition(ItemLabelAnchor.OUTSIDE12, TextAnchor.BOTTOM_CENTER);
         mRenderer.setPositiveItemLabelPosition(position);
         position = new ItemLabelPosition(ItemLabelAnchor.OUTSIDE6, TextAnchor.TOP_CENTER);
         mRenderer.setNegativeItemLabelPosition(position);
      }

      // add the tool-tip generator
      mRenderer.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator());
   }




   /**
    * Get the chartPanel that displays the graphic
    *
    * @return the ChartPanel
    */
   public ChartPanel getChartPanel()
   {
      if (mChartPanel == null)
      {
         // Built around whatever mChart holds at this point; createChart ensures the chart exists
         // before the first call.
         mChartPanel = new GexChartPanel(mChart);
         ((GexChartPanel)mChartPanel).addChartMouseListener(mDataSource);
         // the chart printer prints the chart panel together with the legend
         ChartPrinter printer = new ChartPrinter(mChartPanel, mLegend);
         ((GexChartPanel)mChartPanel).setChartPrinter(printer); // setChartPrinter is unique to GexChartPanel
      }

      return mChartPanel;
   }

   public ChartPrinter getChartPrinter()
   {
      // Returns the printer installed when the panel was first created.
      return ((GexChartPanel) getChartPanel()).getChartPrinter();
   }

   public JPanel getMainPanel(boolean showLegend)
   {
      // showLegend is honoured only on the first call. For example, getMainPanel(true) followed by
      // getMainPanel(false) leaves the legend visible.
      if (mainPanel == null)
      {
         imagePanel = new ChartImageIconPanel(false);

         mainPanel = new JPanel(new BorderLayout());
         mainPanel.add(imagePanel, BorderLayout.NORTH);
         mainPanel.add(getChartPanel(), BorderLayout.CENTER);
         mainPanel.add(mLegend, BorderLayout.SOUTH);
         mLegend.setVisible(showLegend);

         // Print and save-as go straight to the chart panel, while the properties button comes
         // back to actionPerformed here.
         imagePanel.setPrintActionListener(getChartPanel());
         imagePanel.setSaveAsActionListener(getChartPanel());
         imagePanel.setPlotPropertyActionListener(this);
         // legend toggle action
         imagePanel.add(new JideButton(mLegend.getToggleActionNoText()));
      }

      return mainPanel;
   }

   public ChartImageIconPanel getImagePanel()
   {
      return imagePanel;
   }

   /**
    * Called at the end of every createChart, so an override runs again after each rebuild.
    */
   protected void configureChartPanel()
   {
      // hook for subclasses
   }

   public JFreeChart getChart()
   {
      return mChart;
   }

   // implements the ActionListener interface
   public void actionPerformed(ActionEvent event)
   {
      String command = event.getActionCommand();

      // Other action commands are ignored.
      if (command.equals("PROPERTIES"))
      {
         ChartPlotProperties plotProperties = mDataSource.getPlotProperties();

         if (plotProperties == null)
         {
            // Used when the data source has no properties yet, named after GexPlot.
            plotProperties = new ChartPlotProperties();
            plotProperties.setName(GexPlot.class.getName());
         }

         JFreeChart chart = getChart();
         TextTitle title = (chart != null ? chart.getTitle() : null);
         if (title != null)
         {
            String titleText = (title != null ? title.getText() : "");
            plotProperties.setTitle(titleText);
            plotProperties.setTitleFont((title != null ? FontUtil.getFont(titleText, title.getFont()) :
                                                        FontUtil.getFont(titleText, PlotPropertiesDialog.DEFAULT_TITLE_FONT)));
            // Colour is read only while the title is shown, because updatePlotProperties paints a
            // hidden title in the background colour and reading it back would store that colour.
            if (plotProperties.isShowTitle())
            {
               // only grab color if showing
               plotProperties.setTitleColor((title != null ? (Color)title.getPaint() : Color.WHITE));
            }
         }

         CategoryPlot plot = (chart != null ? chart.getCategoryPlot() : null);

         if (plot != null)
         {
            plotProperties.setYShowMajorTickLines(plot.isRangeGridlinesVisible());
            plotProperties.setXShowMajorTickLines(plot.isDomainGridlinesVisible());
         }

         ValueAxis range = (plot != null ? plot.getRangeAxis() : null);
         if (range != null)
         {
            plotProperties.setYLabel(range.getLabel());
            plotProperties.setYFont(range.getLabelFont());
            plotProperties.setYColor((Color)range.getLabelPaint());
            plotProperties.setYShowMajorTicks(range.isTickMarksVisible());
            plotProperties.setYAutoAdjust(range.isAutoRange());
            // The current bounds fill the dialog; for example, a data range of 0 to 4 gives YMin 0
            // and YMax 4.
            plotProperties.setYMin(range.getRange().getLowerBound());
            plotProperties.setYMax(range.getRange().getUpperBound());
         }
         CategoryAxis domain = (plot != null ? plot.getDomainAxis() : null);
         if (domain != null)
         {
            plotProperties.setXLabel(domain.getLabel());
            plotProperties.setXFont(domain.getLabelFont());
            plotProperties.setXColor((Color)domain.getLabelPaint());
         }

         Frame frame = null;
         try
         {
            // Any failure while finding the desktop frame leaves frame null, so the dialog opens
            // without an owner.
            frame = Application.getInstance().getActiveDesktop().getRootFrame();
         }
         catch (Throwable t)
         {
            frame = null;
         }

         // getMainPanel(false) builds the panel if needed so the dialog has a component to attach
         // to.
         plotProperties = PlotPropertiesDialog.showDialog(frame, getMainPanel(false), plotProperties, true, 0);

         // A null result leaves the data source unchanged. Otherwise setPlotProperties fires
         // PLOT_PROPERTY_MODIFIED, which reaches updatePlotProperties through DataSourceModified.
         if (plotProperties != null)
            mDataSource.setPlotProperties(plotProperties);
      }
   }

   //////////////////////// IDataSourceEventListener ////////////////////////////
   public void DataSourceModified(final int eventType)
   {
      // The data source may fire from any thread, so the chart work is queued on the Swing event
      // thread and runs after the setter that fired it has returned.
      SwingUtilities.invokeLater(new Runnable(){
         public void run()
         {
            switch (eventType)
            {
               // rebuild the chart
               case IDataSourceEventListener.DATASET_CHANGED_EVENT:
               {
                  createChart();
                  break;
               }

               // refresh the plot properties
               case IDataSourceEventListener.PLOT_PROPERTY_MODIFIED:
               {
                  updatePlotProperties();
                  break;
               }
            }
         }
      });
   }

   public void setXTitle(String title)
   {
      // Only stored; it takes effect on the next createChart.
      mXTitle = title;
   }

   protected void updatePlotProperties()
   {
      // Nothing is applied when there is no data source or it holds no properties.
      ChartPlotProperties plotProperties = (mDataSource != null ? mDataSource.getPlotProperties() : null);

      if (plotProperties != null && plotProperties != null)
      {
         // update props that affect other GUI
         TextTitle title = (mChart != null ? mChart.getTitle() : null);
         if (title != null)
         {
            title.setText(plotProperties.getTitle());
            title.setFont(FontUtil.getFont(plotProperties.getTitle(), plotProperties.getTitleFont()));
            // If the title is shown but no colour is set, the current paint stays.
            if (plotProperties.isShowTitle() && plotProperties.getTitleColor() != null)
               title.setPaint(plotProperties.getTitleColor());
            else if (!plotProperties.isShowTitle())
               title.setPaint(mChart.getBackgroundPaint()); // set to same as background so it is not visible
         }

         CategoryPlot plot = mChart.getCategoryPlot();
         if (plot != null)
         {
            plot.setDomainGridlinesVisible(plotProperties.isXShowMajorTickLines());
            plot.setRangeGridlinesVisible(plotProperties.isYShowMajorTickLines());
         }

         ValueAxis range = (plot != null ? plot.getRangeAxis() : null);
         if (range != null)
         {
            // Null label, font or colour values keep what the axis already has.
            if (plotProperties.getYLabel() != null)
               range.setLabel(plotProperties.getYLabel());
            if (plotProperties.getYFont() != null)
               range.setLabelFont(plotProperties.getYFont());
            if (plotProperties.getYColor() != null)
               range.setLabelPaint(plotProperties.getYColor());
            range.setTickMarksVisible(plotProperties.isYShowMajorTicks());
            range.setAutoRange(plotProperties.isYAutoAdjust());
            // A manual range applies only when auto-adjust is off; for example, YMin -2 and YMax 2
            // fix the axis to that span.
            if (!plotProperties.isYAutoAdjust())
               range.setRange(plotProperties.getYMin(), plotProperties.getYMax());
         }
         CategoryAxis domain = (plot != null ? plot.getDomainAxis() : null);
         if (domain != null)
         {
            if (plotProperties.getXLabel() != null)
               domain.setLabel(plotProperties.getXLabel());
            if (plotProperties.getXFont() != null)
               domain.setLabelFont(plotProperties.getXFont());
            if (plotProperties.getXColor() != null)
               domain.setLabelPaint(plotProperties.getXColor());
            domain.setTickMarksVisible(plotProperties.isXShowMajorTicks());
         }
      }
   }
}
