/*
 * Supplies curve colors and legend names for dissociation curves by linking each curve to a plate
 * well. Each curve's row holds an MCPlotData in column 0, and its well index is looked up on the
 * plate fixed at construction. The mode set through setPlotColor picks a color from the well's
 * position, its sample, or the detector of its first detector task. When no mode is set, or the
 * chosen lookup yields null, the superclass color is used.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.charting.common.ColorManager;
import com.nortaro.sds.platform.charting.common.IColorManager;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.swing.plot.MCPlotData;
import com.nortaro.sds.platform.swing.plot.SimpleCurveDataModel;

import java.awt.Color;

/**
 * The <code>DissociationCurveDataModel</code> is the Curve Data Model for the Dissociation
 * Curve.
 */
public class DissociationCurveDataModel extends SimpleCurveDataModel
{
  /**
   * Chooses which property of a curve's well decides its color. The field starts as null, so the
   * superclass colors apply until setPlotColor is called.
   */
  public enum PlotColor
  {
    Well,
    Sample,
    Target
  };
  
  private final IPlate plate;
  private PlotColor plotColor;
  private IColorManager wellColorManager;

  /*
   * Constructor
   */
  
  public DissociationCurveDataModel(IExperiment experiment)
  {
    plate = experiment.getPlate();
    // The color manager is picked by plate type, so well colors follow positions on this kind of
    // plate.
    wellColorManager = ColorManager.getInstanceForPlate(plate.getPlateType(), true);
  }
  
  /*
   * Other Public Methods
   */
  
  public void setPlotColor(PlotColor pc)
  {
    plotColor = pc;
    // Firing a curve family event lets listeners ask for colors again, so the plot picks up the
    // new mode.
    fireCurveFamilyEvent();
  }

  @Override
  public Color getCurveColor(int curveIndex)
  {
    Color c = null;
    
    if (plotColor != null)
    {
      switch (plotColor)
      {
        case Well:
          c = getWellColor(curveIndex);
          break;
          
        case Sample:
          c = getSampleColor(curveIndex);
          break;
          
        case Target:
          c = getTargetColor(curveIndex);
          break;
          
        default:
          break;
      }
    }
    
    // Also covers a well or detector color that comes back null, not only the case where no mode
    // is set.
    if (c == null)
      c = super.getCurveColor(curveIndex);
    
    return c;
  }

  @Override
  public String getCurveName(int curveIndex)
  {
    // The well index comes from the plot data, not from the curve index. An index outside 0 to
    // wellCount-1 gives an empty name instead of a well lookup.
    MCPlotData plotData = (MCPlotData)getValueAt(curveIndex, 0);   
    int wellIndex = plotData.getWellIndex();
    int wellCount = plate.getWellCount();
    return (wellIndex >= 0 && wellIndex < wellCount) ?
        I18nHelper.getMessage(I18nHelper.class, "WELL") + ": " +
            plate.getWell(wellIndex).getName() +
            I18nHelper.getMessage(DissociationCurvePlotPanel.class, "DissociationCurvePlotPanel.LABEL_TM") + ": " +
            DissociationCurvePlotPanel.NUMBER_FORMAT.format(plotData.getTmValue()) :
        "";
  }

  /*
   * Private Methods
   */
  
  private Color getWellColor(int curveIndex)
  {
    MCPlotData plotData = (MCPlotData)getValueAt(curveIndex, 0);   
    int wellIndex = plotData.getWellIndex();
    return wellColorManager.getColor(wellIndex);
  }

  private Color getSampleColor(int curveIndex)
  {
    Color c = getFallbackColor();
    int wellCount = plate.getWellCount();
    
    // The bound is checked against the well index. A well index outside the plate gets the light gray
    // fallback.
    if (curveIndex >= 0)
    {
      MCPlotData plotData = (MCPlotData)getValueAt(curveIndex, 0);
      int wellIndex = plotData.getWellIndex();
      ISample sample = (wellIndex >= 0 && wellIndex < wellCount) ? plate.getWell(wellIndex).getSample() : null;
      if (sample != null && sample.getColor() != null)
        c = sample.getColor();
    }
    
    return c;
  }

  private Color getTargetColor(int curveIndex)
  {
    // Starts from light gray, so a well with no detector task keeps that color. A negative curve
    // index or an out-of-range well index also keeps it.
    Color c = getFallbackColor();
    int wellCount = plate.getWellCount();
    
    if (curveIndex >= 0)
    {
      MCPlotData plotData = (MCPlotData)getValueAt(curveIndex, 0);
      int wellIndex = plotData.getWellIndex();
      DetectorTaskList detectorTaskList = (wellIndex >= 0 && wellIndex < wellCount) ?
          (DetectorTaskList)plate.getWell(wellIndex).getFeatureValue(Feature.DETECTOR_TASK) : null;
      if (detectorTaskList != null && detectorTaskList.size() > 0)
      {
        // Only the first task counts. A well holding two targets is colored by the first task's
        // detector.
        DetectorTask detectorTask = detectorTaskList.get(0);
        if (detectorTask != null && detectorTask.getDetector() != null)
          c = detectorTask.getDetector().getColor();
      }
    }
    
    return c;
  }
  
  private Color getFallbackColor()
  {
    return Color.lightGray;
  }
}
