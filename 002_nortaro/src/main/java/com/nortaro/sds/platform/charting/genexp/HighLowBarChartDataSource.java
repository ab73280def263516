package com.nortaro.sds.platform.charting.genexp;

import com.nortaro.sds.platform.IColorable;
import com.nortaro.sds.platform.charting.common.ChartPlotProperties;
import com.nortaro.sds.platform.charting.common.IChartEventListener;
import com.nortaro.sds.platform.charting.common.IDataSourceEventListener;
import com.nortaro.sds.platform.util.MathUtilities;

import java.awt.Color;
import java.awt.Paint;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jfree.data.Range;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Base for high/low bar chart data. Subclasses build the dataset, range and colours, while this
 * class holds the view options and notifies listeners. Every option change clears the cached
 * dataset and fires event 0.
 */
public abstract class HighLowBarChartDataSource implements IChartEventListener
{
   /*-------------------------------------------------------------------*\
   | Data
   \*-------------------------------------------------------------------*/
   // the underlying dataset for the bar chart
   protected DefaultCategoryDataset mDataset;

   // paint filter, none by default
   protected int paintFilter = 0;

   // tells the data source whether the first series in the dataset represents a sample, or a reference which
   // is used to normalize all the samples
   protected boolean mSampleFirst = true;

   // tells the renderer whether to render horizontally or vertically
   protected boolean mHorz = false;

   // tells the renderer what the name of the reference is so it can be filtered out if necessary
   protected String mCalibrator;

   // plot properties and the scale used for the plot
   private ChartPlotProperties mPlotProperties;
   /**
    * Scale codes used by doLogScaling and by the chart's axis label. Any other value is treated as
    * linear.
    */
   protected int mPlotScale = PLOT_LINEAR;
   public static final int PLOT_LINEAR = 0;
   public static final int PLOT_LOG10 = 1;
   public static final int PLOT_LN = 2;
   public static final int PLOT_LOG2 = 3;

   protected List<IDataSourceEventListener> listeners = new ArrayList<IDataSourceEventListener>();

   /*-------------------------------------------------------------------*\
   | Methods
   \*-------------------------------------------------------------------*/
   /**
    * Create the dataset used by the chart
    * Each class extending this must override this method
    */
   protected abstract DefaultCategoryDataset createDataset();

   public abstract Range getDataRange();

   public abstract List<String> getColumnNameList();

   public abstract List<String> getRowNameList();

   // provides the paint given the specified key
   public abstract Paint getColor(String key);

   public void setCalibrator(String calibrator)
   {
      mCalibrator = calibrator;
      // This setter fires event 0 even when the calibrator is unchanged.
      mDataset = null; // force create again
      createDataset();
      fireModifiedEvent(IDataSourceEventListener.DATASET_CHANGED_EVENT);
   }

   /**
    * Set the order of the series
    *
    * @param sampleFirst whether the first series represents a sample
    */
   public void setSampleFirst(boolean sampleFirst)
   {
      // Rebuilds and fires only when the value actually changes.
      if (mSampleFirst != sampleFirst)
      {
         mSampleFirst = sampleFirst;
         mDataset = null; // force create again
         createDataset();
         fireModifiedEvent(IDataSourceEventListener.DATASET_CHANGED_EVENT);
      }
   }

   /**
    * Get the order of the series
    *
    * @return whether the first series represents a sample
    */
   public boolean getSampleFirst()
   {
      return mSampleFirst;
   }

   /**
    * One legend entry per row name, in row order. getColor must return a Color for every row key,
    * or the cast fails.
    */
   public Collection<IColorable> getLegendItems()
   {
      List<IColorable> items = new ArrayList<IColorable>();

      for (String key : getRowNameList())
      {
         items.add(new IColorable.Default((Color)getColor(key), key));
      }

      return items;
   }

   /**
    * Change the plot scale for this data source
    *
    * @param type the type of plot scaling to perform [linear, log10, lnLog, log2]
    */
   public void setPlotScale(int type)
   {
      mPlotScale = type;
      mDataset = null; // force create again
      createDataset();
      fireModifiedEvent(IDataSourceEventListener.DATASET_CHANGED_EVENT);
   }

   /**
    * Get a value representing the type of scale that is used
    * by this data source
    *
    * @return integer representing the scale for this data source
    */
   public int getPlotScale()
   {
      return mPlotScale;
   }

   public DefaultCategoryDataset getDataset()
   {
      // Created lazily and cached until a setter clears it.
      if (mDataset == null)
         mDataset = createDataset();

      return mDataset;
   }

   public Number getDatasetValue(int row, int column)
   {
      // An index at or past the row or column count returns null instead of throwing.
      if (row < getDataset().getRowCount() && column < getDataset().getColumnCount())
         return getDataset().getValue(row, column);
      else
         return null;
   }

   public void addDatasourceListener(IDataSourceEventListener l)
   {
      listeners.add(l);
   }

   public void removeChartMouseListener(IDataSourceEventListener l)
   {
      listeners.remove(l);
   }

   public ChartPlotProperties getPlotProperties()
   {
      return mPlotProperties;
   }

   public void setPlotProperties(ChartPlotProperties plotProperties)
   {
      mPlotProperties = plotProperties;
      fireModifiedEvent(IDataSourceEventListener.PLOT_PROPERTY_MODIFIED);
   }


   // event types: 0 rebuilds the chart, 2 refreshes the plot properties
   protected void fireModifiedEvent(int eventType)
   {
      // The copy lets a listener add or remove listeners during dispatch without breaking the
      // loop.
      if (listeners.size() > 0)
      {
         // in case any of the actions of the called listeners causes changes
         // in the list of listeners.
         ArrayList<IDataSourceEventListener> safeCopy = new ArrayList<IDataSourceEventListener>(listeners);
         for (IDataSourceEventListener l : safeCopy)
            l.DataSourceModified(eventType);
      }
   }

   /**
    * Set whether to render the data horizontally
    *
    * @param isHorz whether to render the data horizontally, or vertically
    */
   public void setIsHorzontal(boolean isHorz)
   {
      mHorz = isHorz;
      mDataset = null; // force create again
      createDataset();
      fireModifiedEvent(IDataSourceEventListener.DATASET_CHANGED_EVENT);
   }

   /**
    * Get a boolean representing whether the data is rendered horizontally or vertically
    *
    * @return true when data is rendered horizontally, false when vertically
    */
   public boolean getIsHorzontal()
   {
      return mHorz;
   }

   /**
    * Applies the current scale to a single value. For PLOT_LN, Math.log(0) gives -Infinity and a
    * negative value gives NaN. An unknown scale returns the value unchanged.
    */
   public double doLogScaling(double value)
   {
      switch (mPlotScale)
      {
         case PLOT_LINEAR:
         {
            return value;
         }

         case PLOT_LOG10:
         {
            return MathUtilities.log10(value);
         }

         case PLOT_LN:
         {
            return Math.log(value);
         }

         case PLOT_LOG2:
         {
            return MathUtilities.log2(value);
         }

         default:
         {
            return value;
         }
      }
   }

}
