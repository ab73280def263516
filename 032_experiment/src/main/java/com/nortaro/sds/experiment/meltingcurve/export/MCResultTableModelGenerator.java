/*
 * Builds the tall export table for a melt-curve experiment, with one row for each detector task in
 * each well and one row for each well that has no tasks. Column labels and keys are set first.
 * Then the experiment's "MC" analysis results are grouped by well index and detector name, and
 * each detector row gets up to three Tm values from its matching result. At the end, the filled
 * table's columns are pushed into the column-info container and the preferences, in that order.
 */
package com.nortaro.sds.experiment.meltingcurve.export;

import com.nortaro.sds.platform.algorithms.ct.RnAnalysisResult;
import com.nortaro.sds.platform.algorithms.meltingcurve.impl.MCAnalysisResult;
import com.nortaro.sds.platform.algorithms.meltingcurve.impl.MCAnalysisSession;
import com.nortaro.sds.platform.analysis.AnalysisResult;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.export.ColumnInfoContainer;
import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.export.IExportable;
import com.nortaro.sds.platform.export.impl.AbstractExperimentTableModelGenerator;
import com.nortaro.sds.platform.export.impl.BasicNonEditableTableModel;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.IDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableModel;

public class MCResultTableModelGenerator extends AbstractExperimentTableModelGenerator
{
    
    @Override
    protected void setColumnNames(BasicNonEditableTableModel tableData)
    {
        super.setColumnNames(tableData);
        MCExportConstants.setColumnNames(tableData);
    }
    
    /**
     * Sets the keys of the exported columns, including the three Tm columns.
     */
    private static void configureColumnKeys(
        IExperiment experiment, BasicNonEditableTableModel tableData)
    {
        ArrayList<String> columnKeys = new ArrayList<String>();
        columnKeys.add("IExportConstants.WELL");
        addZoneColumnIfNeeded(columnKeys, experiment);
        columnKeys.add("IExportConstants.SAMPLE_NAME");
        columnKeys.add("IExportConstants.TARGET_NAME");
        columnKeys.add("IExportConstants.TASK");
        columnKeys.add("IExportConstants.REPORTER");
        columnKeys.add("IExportConstants.QUENCHER");
        columnKeys.add("MCExportConstants.TM1_COL_NAME");
        columnKeys.add("MCExportConstants.TM2_COL_NAME");
        columnKeys.add("MCExportConstants.TM3_COL_NAME");
        columnKeys.add("IExportConstants.NUM_OF_FLAGS");
        columnKeys.add("IExportConstants.COMMENTS");
        
        tableData.setColumnKeys(columnKeys);
    }
    
    protected TableModel getTallTableModel(IExportable exportable, IExportPreference preferences, 
            ColumnInfoContainer container) 
    {
        BasicNonEditableTableModel tableData = new BasicNonEditableTableModel();
        
        setColumnNames(tableData);
        
        IExperiment experiment = (IExperiment) exportable;
        configureColumnKeys(experiment, tableData);
        
        // Results stay null when there is no experiment or no "MC" session, and the cast below
        // then yields null.
        AnalysisResult[] results = null;
        if(experiment != null) {
            MCAnalysisSession session = (MCAnalysisSession) experiment.getAnalysisSession("MC");
            results = session == null ? null : session.getAnalysisResults();
        }
        
        MCAnalysisResult[] geResults = (MCAnalysisResult[]) results;
        
        Map<Integer, Map<String, RnAnalysisResult>> wellResultMap =
            createWellDetectorResultMap(geResults);
    
        IWell[] wells = experiment.getPlate().getAllWells();
        
        for (IWell well : wells) {
            DetectorTask[] detectorTasks = well.getDetectorTasks();
    
            // A well with no detector tasks still gets one row, filled with a null detector, so it
            // appears in the export.
            if (detectorTasks == null || detectorTasks.length == 0) {
                HashMap<String, Object> rowMap = new HashMap<String, Object>();
               
                setIExRowMap(experiment, well, null, rowMap);
                
                tableData.addTableRow(rowMap);
                continue;
            }
            
            // This is null when no result was grouped under this well's index, and every detector
            // row of the well then leaves its Tm cells unset.
            Map<String, RnAnalysisResult> wellResults = wellResultMap.get(well.getIndex());
            
            for (DetectorTask detectorTask : detectorTasks) {
                HashMap<String, Object> rowMap = new HashMap<String, Object>();
                
                IDetector detector = detectorTask.getDetector();
                String detectorName = detector.getName();
    
                setIExRowMap(experiment, well, detector, rowMap);
                
                MCAnalysisResult result = wellResults == null ? null :
                    (MCAnalysisResult) wellResults.get(detectorName);
                // When no result matches the detector name, the three Tm keys are never put, so
                // those cells stay empty for the row.
                if (result != null)
                {
                    rowMap.put("MCExportConstants.TM1_COL_NAME", getTm(0, result));
                    rowMap.put("MCExportConstants.TM2_COL_NAME", getTm(1, result));
                    rowMap.put("MCExportConstants.TM3_COL_NAME", getTm(2, result));
                }
                
                tableData.addTableRow(rowMap);
            }
        }
    
        // The container is filled from the finished table before it is stored on the preferences
        // and updated, so the update sees every column.
        addTableColumnsToContainer(container, tableData);
        preferences.setColumnInfoContainer(container);
        updateColumnInfoContainer(exportable, preferences, container);
    
        return tableData;
    }
    
    /**
     * Returns the Tm at the given position, or an empty string when the result has fewer values.
     * For example, with two Tm values, index 2 fails the length test and the third Tm column gets
     * "".
     */
    private Object getTm(int index, MCAnalysisResult mcResult)
    {
        if (mcResult != null && mcResult.getTm().length > index)
        {
            return mcResult.getTm()[index];
        }
    
        return "";
    }
}
