/*
 * Shared base for GEx result export tables. It adds the GEx column names to the inherited ones and
 * fills a row map for one well and detector with Ct, Ct statistics, quantity and quantity
 * statistics. When the experiment has a dissociation stage, it also fills Tm columns from the
 * multicomponent well result provider, and insertTmColumns adds the matching column entries.
 * Subclasses decide which rows exist. The helpers here turn a GExResult into cell values, writing
 * empty strings for a missing result and null for quantity statistics that are unexpressed or
 * zero.
 */
package com.nortaro.sds.experiment.gex.export;

import com.nortaro.sds.experiment.gex.GExContributedComponentsHelper;
import com.nortaro.sds.experiment.gex.analysis.GExResult;
import com.nortaro.sds.experiment.gex.workflow.analysis.TmColumnDataProvider;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.IWellResultProvider;
import com.nortaro.sds.platform.export.ColumnInfo;
import com.nortaro.sds.platform.export.ColumnInfoContainer;
import com.nortaro.sds.platform.export.impl.AbstractExperimentTableModelGenerator;
import com.nortaro.sds.platform.export.impl.BasicNonEditableTableModel;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.IDetector;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public abstract class GEXResultTableModelGenerator extends AbstractExperimentTableModelGenerator {

  @Override
  protected void setColumnNames(BasicNonEditableTableModel tableData) {
    super.setColumnNames(tableData);
    GEXExportConstants.setColumnNames(tableData);
  }
  
  /**
   * Common row columns come from setIExRowMap first. The detector task is looked up per well and
   * detector because the quantity for a standard is taken from it rather than from the result.
   */
  protected void setGExRowMap(IExperiment experiment, IWell well, IDetector detector, GExResult result,
      Map<String, Object> rowMap) {
    boolean containsDissociationStage = containsDissociationStage(experiment);
    setIExRowMap(experiment, well, detector, rowMap);
    DetectorTask detectorTask = ExperimentUtils.getDetectorTaskForDetector(well, detector);

    rowMap.put(GEXExportConstants.CT_COL_ID, result != null ? getCt(result) : "");
    rowMap.put(GEXExportConstants.CT_MEAN_COL_ID, result != null ? getFormattedFloat(result.getCtAverage()) : "");
    rowMap.put(GEXExportConstants.CT_STDDEV_COL_ID, result != null ? getFormattedFloat(result.getCtStddev()) : "");
    rowMap.put(GEXExportConstants.CT_STDERR_COL_ID, result != null ? getFormattedFloat(result.getCtStderr()) : "");
    rowMap.put(GEXExportConstants.QUANTITY_COL_ID, result != null ? getQuantity(detectorTask, result) : "");
    rowMap.put(GEXExportConstants.QUANTITY_MEAN_COL_ID, result != null ? getQuantityMean(result) : "");
    rowMap.put(GEXExportConstants.QUANTITY_STDDEV_COL_ID, result != null ? getQuantityStdDev(result) : "");
    rowMap.put(GEXExportConstants.QUANTITY_STDERR_COL_ID, result != null ? getQuantityStdErr(result) : "");

    if (containsDissociationStage) {
      IWellResultProvider resultProvider = GExContributedComponentsHelper.getMCWellResultProvider(experiment);
      if (resultProvider != null) {
        // Without a detector there is nothing to look up, so every Tm column becomes null. If tms
        // has fewer entries than TM_COLUMN_NAMES, the extra columns are null too.
        float[] tms = detector == null ? null : (float[]) resultProvider.getResult(well.getIndex(), detector.getName());
        for (int index = 0; index < TmColumnDataProvider.TM_COLUMN_NAMES.length; index++) {
          rowMap.put(TmColumnDataProvider.TM_COLUMN_NAMES[index], tms != null && index < tms.length ? tms[index] : null);
        }
      }
    }
  }
  
  /**
   * True as soon as one efficiency parses to a number other than 1; values of exactly 1 and
   * unparsable strings are skipped. For example, {"1", "abc", "0.95"} gives true, while {"1.0"},
   * an empty map or a null map give false.
   */
  protected static boolean usesEfficiency(IDDCtAnalysisSettings settings) {
    Map<String, String> effMap = settings.getEfficiencyMap();
    if (effMap != null) {
      Collection<String> strVals = effMap.values();
      for (String effStr : strVals) {
        try {
          double eff = Double.parseDouble(effStr);
          if (eff == 1) continue;
        }
        catch (Exception ex) {
          continue; // not a parseable efficiency value
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Reports Rn at the last cycle, index getCycleCount() - 1.
   */
  protected Float getRn(GExResult gexResult) {
    return gexResult != null ? new Float(gexResult.getRn(gexResult.getCycleCount() - 1)) : null;
  }

  protected Float getDeltaRn(GExResult gexResult) {
    return gexResult != null ? new Float(gexResult.getDeltaRn(gexResult.getCycleCount() - 1)) : null;
  }

  /**
   * Missing or unexpressed results show the localized UNDETERMINED text instead of a number.
   */
  protected Object getCt(GExResult gexResult) {
    Object result = GEXExportConstants.UNDETERMINED;
    if (gexResult != null && gexResult.isExpressed()) {
      result = gexResult.getCt();
    }
    return result;
  }

  protected Integer insertTmColumns(IExperiment domainObject, List<String> columnNames, ColumnInfoContainer container,
      Integer lastColumnOrder) {
    if (containsDissociationStage(domainObject)) {
      String[] tmColumnNames = TmColumnDataProvider.TM_COLUMN_NAMES;
      for (String tmCol : tmColumnNames) {
        columnNames.add(tmCol);
        // Orders are handed out with a post-increment, so starting at 5 with two Tm names gives
        // orders 5 and 6 and returns 7, the next free order. Without a dissociation stage, the
        // input order is returned unchanged.
        container.addColumn(new ColumnInfo(tmCol, tmCol, lastColumnOrder++, true));
      }
    }
    return lastColumnOrder;
  }

  protected Float getQuantity(DetectorTask detectorTask, GExResult gexResult) {
    Float result = null;
    // Standard wells report the concentration set on their task, even without a result. Other
    // wells report the result's quantity only when it is expressed.
    if (detectorTask != null && "STANDARD".equals(detectorTask.getTask())) {
      result = new Float(detectorTask.getConcentration());
    } else if (gexResult != null) {
      if (!gexResult.isExpressed()) return null;
      result = new Float(gexResult.getQuantity());
      if (result == null) return null;
    }
    return result;
  }

  protected Float getQuantityMean(GExResult result) {
    if (result == null || !result.isExpressed()) return null;
    Float averageQuantity = getFormattedFloat(result.getQuantityAverage());
    // A formatted mean of 0 is reported as null rather than 0; the standard deviation and error
    // below follow the same rule.
    if (averageQuantity == null || averageQuantity.floatValue() == 0) return null;
    return averageQuantity;
  }

  protected Float getQuantityStdDev(GExResult result) {
    if (result == null || !result.isExpressed()) return null;
    Float stdDev = getFormattedFloat(result.getQuantityStddev());
    if (stdDev == null || stdDev.floatValue() == 0) return null;
    return stdDev;
  }

  protected Float getQuantityStdErr(GExResult result) {
    if (result == null || !result.isExpressed()) return null;
    Float stdErr = getFormattedFloat(result.getQuantityStderr());
    if (stdErr == null || stdErr.floatValue() == 0) return null;
    return stdErr;
  }
}
