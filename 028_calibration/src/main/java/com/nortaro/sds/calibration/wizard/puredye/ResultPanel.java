/*
 * Shows the results of a pure-dye calibration for an experiment plate in a workspace panel that
 * pairs a per-well table with a spectrum plot. The table model builds one row per well from
 * getCalibrationRows, pairing the well's dye string with that dye's value in each filter. The grid
 * data source turns the selected wells into curves of value against filter number. Both read the
 * calibration's spectra matrix, indexed by dye, filter, plate row and plate column, and find a
 * well's dye by matching its name against getDyeNames. Without a calibration the table has no rows
 * and no curves are drawn.
 */
package com.nortaro.sds.calibration.wizard.puredye;

import com.nortaro.sds.platform.algorithms.calibration.IPureDyeCalibration;
import com.nortaro.sds.platform.calibration.wizard.CalibrationAnalysisWorkspacePanel;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.GridDataSource;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.plate.PlateType;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.swing.plot.DefaultIPlotData;
import com.nortaro.sds.platform.swing.plot.IPlotData;
import com.nortaro.sds.platform.swing.treetable.AbstractPlateTableModel;
import com.nortaro.sds.platform.swing.treetable.ColumnGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.GroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.NoGroupsGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.RowGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.WellName;
import com.nortaro.sds.platform.swing.treetable.WellRow;
import com.jidesoft.grid.AbstractRow;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JPanel;

public class ResultPanel extends JPanel {
  private static final long                     serialVersionUID = 6305316085630504766L;

  protected boolean                             mShowStatus;

  private IExperiment                           mExperiment;
  protected CalibrationAnalysisWorkspacePanel   analysisPanel;

  private IPureDyeCalibration                   mCalibration;

  public ResultPanel(IExperiment experiment, IPureDyeCalibration calibration) {
    this.mExperiment = experiment;
    mCalibration = calibration;

    // init needs both fields set first, because the table model and data source it builds read
    // them.
    init();
  }

  private void init() {
    setLayout(new BorderLayout());
    setOpaque(false);
    JPanel resultPanel = new JPanel(new BorderLayout());
    resultPanel.setOpaque(false);

    analysisPanel = new PureDyeAnalysisWorkspacePanel(mExperiment, getCalibrationPlateTableModel(), getGridDataSource());
    // Selects every well in the plate grid, so the view starts with all wells chosen.
    analysisPanel.getPlateGridPanel().getPlateGrid().selectAll();
    analysisPanel.setOpaque(false);
    resultPanel.add(analysisPanel, BorderLayout.CENTER);

    add(resultPanel, BorderLayout.CENTER);
  }

  // Gets the reporter dye of the first detector task in a plate well
  private String getDyeDataInWell(GridCoordinate gc) {
    String dyeName = null;
    IWell well = mExperiment.getPlate().getWell(gc);
    DetectorTask[] tasks = well.getDetectorTasks();
    // Only the first task is used, so a well with several detectors is plotted by its first
    // reporter dye; wells with no tasks give null.
    if (tasks != null && tasks.length > 0) {
      dyeName = tasks[0].getDetector().getReporterDyeName();
    }
    return dyeName;
  }

  // Gets the dye string of a plate well; multiple dyes are joined with "/" and translated to the mix dye name
  private String getDyeStringInWell(GridCoordinate gc) {
    IWell well = mExperiment.getPlate().getWell(gc);
    DetectorTask[] detectorTasks = well.getDetectorTasks();
    // A null task array counts as zero probes, which yields an empty string.
    int probeCount = (detectorTasks == null) ? 0 : detectorTasks.length;
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < probeCount; i++) {
      if (i != 0) {
        buffer.append("/");
      }
      buffer.append(detectorTasks[i].getDetector().getReporterDyeName());
    }
    String dyeString = buffer.toString();
    // A single dye keeps its plain name; only joined names, such as two dyes separated by "/", go
    // through the mix translator, and getCalibrationRows looks up that translated name.
    if (probeCount > 1) {
      dyeString = com.nortaro.sds.calibration.wizard.puredye.MixDyeTranslator.getMixDyeString(dyeString);
    }
    return dyeString;
  }

  protected GridDataSource getGridDataSource() {
    GridDataSource result = null;
    result = new GridDataSource() {
      // Y-axis maximum; it starts at 100 and is recomputed on every getData call that has wells.
      protected float yScale = 100.0f;

      public float getYAxisScale() {
        return yScale;
      }

      public List<IPlotData[]> getData(GridCoordinate[] gcs) {
        ArrayList<IPlotData[]> curves = new ArrayList<IPlotData[]>();
        if (mCalibration != null) {
          String[] dyeNames = mCalibration.getDyeNames();
          float[][][][] calData = mCalibration.getSpectraMatrix();
          // Filter count is taken from the first dye's slice, so every dye is expected to have the
          // same number of filters.
          int filterCount = calData[0].length;
          if (gcs.length > 0) {
            // Reset so the scale reflects only the wells in this call; with no wells it keeps its
            // last value.
            yScale = 0.0f;
            for (int i = 0; i < gcs.length; i++) {
              GridCoordinate gc = gcs[i];
              IPlotData[] wellData = new IPlotData[filterCount];
              // Plotting matches on the first reporter dye only, whereas the table uses the joined
              // dye string.
              String dyeName = getDyeDataInWell(gc);
              if (dyeName != null) {
                for (int j = 0; j < dyeNames.length; j++) {
                  if (dyeNames[j].equals(dyeName)) {
                    for (int x = 0; x < filterCount; x++) {
                      float value = calData[j][x][gc.getRow()][gc.getColumn()];
                      yScale = Math.max(yScale, value);
                      // X is the 1-based filter number and Y the calibrated value for this dye at
                      // this well.
                      wellData[x] = new DefaultIPlotData(x + 1, value);
                    }
                    curves.add(wellData);
                    // Stops at the first matching dye name; wells whose dye is not in the
                    // calibration add no curve, so the list can be shorter than gcs.
                    break;
                  }
                }
              }
            }

            // Adds 10% headroom above the tallest point; for example, a peak of 2000 gives an axis
            // top of 2200.
            yScale *= 1.10f;
          }
        }

        return curves;
      }
    };

    return result;
  }

  private AbstractPlateTableModel getCalibrationPlateTableModel() {
    return new PureDyeCalibrationPlateTableModel(mExperiment);
  }

  protected List<WellRow> getCalibrationRows() {
    List<WellRow> wellRows = new ArrayList<WellRow>();

    IPlate plate = mExperiment.getPlate();
    PlateType plateType = plate.getPlateType();
    int wellCount = plate.getWellCount();

    float[][][][] quantities = null;
    String[] dyeNames = null;

    if (mCalibration != null) {
      quantities = mCalibration.getSpectraMatrix();
      dyeNames = mCalibration.getDyeNames();

      // Indexing by name lets each well's dye be found with one lookup; if a name repeats, its
      // later index wins.
      HashMap<String, Integer> dyes = new HashMap<String, Integer>();
      for (int i = 0; i < dyeNames.length; i++) {
        dyes.put(dyeNames[i], i);
      }

      for (int index = 0; index < wellCount; index++) {
        IWell well = plate.getWell(index);
        GridCoordinate wellCoordinate = plateType.toCoordinate(well.getIndex());
        String dyeName;
        CalibrationRow row;

        if (quantities != null) {
          dyeName = getDyeStringInWell(wellCoordinate);
          Integer dye = dyes.get(dyeName);

          if (dye != null) {
            // One value per filter, each read at this well's own row and column.
            float[] values = new float[quantities[dye].length];
            for (int filter = 0; filter < values.length; filter++) {
              values[filter] = quantities[dye][filter][wellCoordinate.getRow()][wellCoordinate.getColumn()];
            }

            row = new CalibrationRow(well, dyeName, values);
          } else {
            // The dye is not in the calibration, so the row carries the dye string without filter
            // values of its own.
            row = new CalibrationRow(well, dyeName, null);
          }

        } else {
          // Without a spectra matrix, falls back to the first reporter dye, or to the localized
          // "not available" text when the well has no tasks.
          DetectorTask[] tasks = well.getDetectorTasks();
          if (tasks != null && tasks.length > 0) {
            dyeName = tasks[0].getDetector().getReporterDyeName();
          } else {
            dyeName = I18nHelper.getMessage(ResultPanel.class, "ResultPanel.NA");
          }

          row = new CalibrationRow(well, dyeName, null);
        }

        wellRows.add(row);
      }
    }

    return wellRows;
  }

  private final class PureDyeCalibrationPlateTableModel extends AbstractPlateTableModel {

    private static final long         serialVersionUID = -797713427031703718L;
    GroupingStrategy[]                possibleGroupingStrategies;
    float[][][][]                     mCalData;

    private PureDyeCalibrationPlateTableModel(IExperiment experiment) {
      super(experiment);

      mCalData = (mCalibration == null) ? null : mCalibration.getSpectraMatrix();

    }

    protected GroupingStrategy[] getPossibleGroupingStrategies() {
      // Built lazily once and then reused, so every call returns the same three strategy objects.
      if (possibleGroupingStrategies == null) {
        possibleGroupingStrategies = new GroupingStrategy[3];
        possibleGroupingStrategies[0] = new NoGroupsGroupingStrategy();
        possibleGroupingStrategies[1] = new RowGroupingStrategy();
        possibleGroupingStrategies[2] = new ColumnGroupingStrategy();
      }

      return possibleGroupingStrategies;
    }

    protected List<WellRow> getWellRows() {
      return getCalibrationRows();
    }

    /**
     * Columns are well name, dye, then one per filter name, in that order; getColumnClasses and
     * getColumnCount follow the same layout.
     */
    protected String[] getColumnNames() {
      String[] filterNames = getFilterNames();
      int filterCount = filterNames.length;
      String[] columnNames = new String[2 + filterCount];
      columnNames[0] = I18nHelper.getMessage(ResultPanel.class, "ResultPanel.WELL");
      columnNames[1] = I18nHelper.getMessage(ResultPanel.class, "ResultPanel.DYE");

      for (int i = 0; i < filterCount; i++) {
        columnNames[i + 2] = filterNames[i];
      }

      return columnNames;
    }

    protected Class[] getColumnClasses() {
      String[] filterNames = getFilterNames();
      int filterCount = filterNames.length;
      Class[] colClasses = new Class[2 + filterCount];
      colClasses[0] = WellName.class;
      colClasses[1] = String.class;
      for (int i = 0; i < filterCount; i++) {
        colClasses[i + 2] = Float.class;
      }

      return colClasses;
    }

    public int getColumnCount() {
      return 2 + getFilterNames().length;
    }
  }

  private class CalibrationRow extends AbstractRow implements WellRow {
    IWell   well;
    String  dye;
    float[] data;
    int     columnCount;

    CalibrationRow(IWell well, String dye, float[] data) {
      this.well = well;
      this.dye = dye;
      this.data = data;
      // Two fixed columns for well and dye, plus one per filter value when data is present.
      columnCount = 2;
      columnCount += (data == null ? 0 : data.length);
    }

    public GridCoordinate getGridCoordinate() {
      return well.getPlate().getPlateType().toCoordinate(well.getIndex());
    }

    public Object getValueAt(int columnIndex) {
      if (columnIndex >= 0 && columnIndex < columnCount) {
        Object result = null;
        switch (columnIndex) {
          case 0:
            result = new WellName(well.getName(), well.getIndex());
            break;
          case 1:
            result = dye;
            break;
          default:
            // Column 2 maps to data[0], column 3 to data[1], and so on.
            result = (data == null) ? null : data[columnIndex - 2];
            break;
        }

        return result;
      } else {
        // Indices outside the row's own columns return 0.0f; a row built without data has only
        // columns 0 and 1, so its filter columns read 0.0f.
        return 0.0f;
      }
    }

    public String getToolTipTextAt(int column) {
      // The tooltip is the header of the matching column, taken from a newly built table model.
      if (getCalibrationPlateTableModel() == null) {
        return null;
      } else {
        return getCalibrationPlateTableModel().getColumnName(column);
      }
    }
  }
}
