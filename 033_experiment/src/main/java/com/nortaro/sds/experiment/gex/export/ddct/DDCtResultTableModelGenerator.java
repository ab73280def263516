/*
 * Turns the results of an experiment's "GEx" and "MC" analysis sessions into a tall export table
 * with one row per result and a column order that depends on the analysis settings and the stages
 * present. One BasicNonEditableTableModel passes through every step: setColumnNames gives keys
 * their display names, configureColumnKeys picks and orders the keys, and setGExRowMap,
 * setDDCtRowMap and the endogenous-control and efficiency steps fill one row map per result. Row
 * maps also hold values for columns that were not chosen, so only the key list decides what is
 * shown. After the last row, the column info container is rebuilt and stored in the export
 * preferences.
 */
package com.nortaro.sds.experiment.gex.export.ddct;

import com.nortaro.sds.experiment.gex.ddct.DDCtAnalysisSession;
import com.nortaro.sds.experiment.gex.ddct.DDCtData;
import com.nortaro.sds.experiment.gex.ddct.DDCtResult;
import com.nortaro.sds.experiment.gex.export.GEXResultTableModelGenerator;
import com.nortaro.sds.experiment.gex.workflow.analysis.TmColumnDataProvider;
import com.nortaro.sds.platform.algorithms.ct.RnAnalysisResult;
import com.nortaro.sds.platform.algorithms.meltingcurve.impl.MCAnalysisResult;
import com.nortaro.sds.platform.algorithms.standardcurve.IStraightLineFitResult;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.WellGroupExpression;
import com.nortaro.sds.platform.experiment.WellGroupFinder;
import com.nortaro.sds.platform.export.ColumnInfoContainer;
import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.export.IExportable;
import com.nortaro.sds.platform.export.impl.AbstractTableModelGenerator;
import com.nortaro.sds.platform.export.impl.BasicNonEditableTableModel;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.table.TableModel;

public class DDCtResultTableModelGenerator extends GEXResultTableModelGenerator
{
    @Override
    protected void setColumnNames(BasicNonEditableTableModel tableData)
    {
        // The base class names its columns first, and then this subclass adds its own names to the
        // same model.
        super.setColumnNames(tableData);
        DDCtExportConstants.setColumnNames(tableData);
    }

    /**
     * The order in which keys are added here is the order of the columns in the exported table.
     */
    private static void configureColumnKeys(IExperiment experiment, BasicNonEditableTableModel tableData)
    {
        boolean containsCyclingStage = containsCyclingStage(experiment);
        boolean containsDissociationStage = containsDissociationStage(experiment);

        IDDCtAnalysisSettings settings = experiment.getAnalysisProtocol().getDDCtAnalysisSettings();
        // In advanced mode each spread column uses the standard error variant, and otherwise the
        // standard deviation variant.
        boolean useSE = settings.isAdvanced();
        boolean useEff = usesEfficiency(settings);

        ArrayList<String> columnKeys = new ArrayList<>();

        columnKeys.add("IExportConstants.WELL");

        addZoneColumnIfNeeded(columnKeys, experiment);

        columnKeys.add("IExportConstants.SAMPLE_NAME");
        columnKeys.add("IExportConstants.TARGET_NAME");
        columnKeys.add("IExportConstants.TASK");
        columnKeys.add("IExportConstants.REPORTER");
        columnKeys.add("IExportConstants.QUENCHER");
        columnKeys.add("DDCtExportConstants.RQ_COL_NAME");
        columnKeys.add("DDCtExportConstants.RQ_MIN_COL_NAME");
        columnKeys.add("DDCtExportConstants.RQ_MAX_COL_NAME");
        columnKeys.add("GEXExportConstants.CT_COL_NAME");
        columnKeys.add("GEXExportConstants.CT_MEAN_COL_NAME");
        columnKeys.add("GEXExportConstants.CT_STDDEV_COL_NAME");

        // When efficiency is in use, three normalized-quantity columns replace the six delta Ct,
        // endogenous-control and delta delta Ct columns.
        if(useEff) {
            columnKeys.add("DDCtExportConstants.NORM_QTY_COL_NAME");
            columnKeys.add("DDCtExportConstants.NORM_QTY_MEAN_COL_NAME");
            columnKeys.add(useSE ? "DDCtExportConstants.NORM_QTY_STDERR_COL_NAME" : "DDCtExportConstants.NORM_QTY_STDDEV_COL_NAME");
        } else {
            columnKeys.add("DDCtExportConstants.DCT_COL_NAME");
            columnKeys.add("DDCtExportConstants.DCT_MEAN_COL_NAME");
            columnKeys.add(useSE ? "DDCtExportConstants.DCT_STDERR_COL_NAME" : "DDCtExportConstants.DCT_STDDEV_COL_NAME");
            columnKeys.add("DDCtExportConstants.ENDO_DCT_MEAN_COL_NAME");
            columnKeys.add(useSE ? "DDCtExportConstants.ENDO_DCT_STDERR_COL_NAME" : "DDCtExportConstants.ENDO_DCT_STDDEV_COL_NAME");
            columnKeys.add("DDCtExportConstants.DDCT_COL_NAME");
        }

        // Threshold and baseline columns only make sense when the experiment has a cycling stage,
        // so they are left out otherwise.
        if (containsCyclingStage) {
            columnKeys.add("IExportConstants.CT_THRESHOLD_MODE_COL_NAME");
            columnKeys.add("IExportConstants.CT_THRESHOLD_VALUE_COL_NAME");
            columnKeys.add("IExportConstants.CT_BASELINE_MODE_COL_NAME");
            columnKeys.add("IExportConstants.CT_BASELINE_START_COL_NAME");
            columnKeys.add("IExportConstants.CT_BASELINE_END_COL_NAME");
        }
        // The efficiency column is added in every configuration.
        columnKeys.add("DDCtExportConstants.EFFICIENCY_COL_NAME");

        if (containsDissociationStage) {
            for (String tmCol : TmColumnDataProvider.TM_COLUMN_NAMES) {
                columnKeys.add(tmCol);
                // Tm and flag keys get themselves as display names, because the constants table
                // set earlier does not name them.
                tableData.setColumnName(tmCol, tmCol);
            }
        }

        columnKeys.add("IExportConstants.COMMENTS");

        String[] flagNames = getFlagColumnNames(experiment);
        for(String flag : flagNames) {
            columnKeys.add(flag);
            tableData.setColumnName(flag, flag);
        }
        tableData.setColumnKeys(columnKeys);
    }

    /**
     * Returns a 0 by 0 model when neither session has results, and otherwise the filled tableData
     * after the container and preferences have been updated.
     */
    protected TableModel getTallTableModel(IExportable exportable, IExportPreference preferences, ColumnInfoContainer container)
    {
        BasicNonEditableTableModel tableData = new BasicNonEditableTableModel();
        setColumnNames(tableData);

        IExperiment experiment = (IExperiment) exportable;

        TableModel retVal = null;
        DDCtResult[] ddctResults = null;
        MCAnalysisResult[] mcResults = null;
        IDDCtAnalysisSettings settings = null;
        String endo = null;

        if (experiment != null)
        {
            AnalysisSession session = experiment.getAnalysisSession("GEx");
            // The cast assumes that the "GEx" session stores DDCtResult objects and the "MC"
            // session stores MCAnalysisResult objects.
            ddctResults = (DDCtResult[]) (session == null ? null : session.getAnalysisResults());
            AnalysisSession mcSession = experiment.getAnalysisSession("MC");
            mcResults = (MCAnalysisResult[]) (mcSession == null ? null : mcSession.getAnalysisResults());
            settings = experiment.getAnalysisProtocol().getDDCtAnalysisSettings();
            endo = settings.getEndogenousControl();
        }

        // Columns are configured before any row is added, even when the model that ends up being
        // returned is the empty one.
        configureColumnKeys(experiment, tableData);

        if (ddctResults == null && mcResults == null)
        {
            // return an empty model.
            retVal = new AbstractTableModelGenerator.DefaultNonEditableTableModel(0, 0);
        }
        else
        {
            // The same index i reads both arrays, so when both are present the MC results must
            // line up with the ΔΔCt results and be at least as long.
            int numOfWells = ddctResults != null ? ddctResults.length : mcResults.length;
            DDCtAnalysisSession session = (DDCtAnalysisSession) experiment.getAnalysisSession("GEx");
            WellGroupFinder finder = new WellGroupFinder(experiment);
            for (int i = 0; i < numOfWells; ++i)
            {
                HashMap<String, Object> rowMap = new HashMap<>();

                DDCtResult ddctResult = ddctResults != null ? ddctResults[i] : null;
                MCAnalysisResult mcResult = mcResults != null ? mcResults[i] : null;

                // The well and detector come from the ΔΔCt result when there is one, and from the
                // melt-curve result otherwise.
                RnAnalysisResult r = ddctResult != null ? (RnAnalysisResult) ddctResult : (RnAnalysisResult) mcResult;
                IWell well = experiment.getPlate().getWell(r.getWellNumber());
                ISample sample = well.getSample();
                IDetector detector = r.getDetector();

                setGExRowMap(experiment, well, detector, ddctResult, rowMap);
                setDDCtRowMap(ddctResult, rowMap);

                // get the endo control data
                WellGroupExpression expression = new EndoWellGroupExpression(sample, endo);
                finder.find(expression);
                // Only the first matching well supplies the endogenous-control figures for this
                // row's sample.
                List<IWell> wells = finder.find(expression);
                // can be null!
                DDCtData endoData = null;
                // If no well holds both the sample and the endogenous-control detector, endoData
                // stays null and the three endogenous-control cells are blank strings.
                if (wells.size() > 0)
                {
                    IWell theWell = wells.get(0);
                    IDetector theDetector = findDetector(endo, theWell);
                    DDCtResult theResult = null;
                    if (session != null)
                    {
                        theResult = (DDCtResult) session.getResult(theWell.getIndex(), theDetector);
                    }
                    endoData = theResult == null ? null : theResult.getRQData();
                }

                // All three statistics are stored, and configureColumnKeys decides whether the
                // standard deviation or the standard error column is shown.
                rowMap.put("DDCtExportConstants.ENDO_DCT_MEAN_COL_NAME", endoData != null ? getFormattedFloat(endoData.getDCtAvg()): "");
                rowMap.put("DDCtExportConstants.ENDO_DCT_STDDEV_COL_NAME", endoData != null ? getFormattedFloat(endoData.getDCtSD()): "");
                rowMap.put("DDCtExportConstants.ENDO_DCT_STDERR_COL_NAME", endoData != null ? getFormattedFloat(endoData.getDCtSE()): "");

                Float efficiency = null;
                // A standard-curve slope for the detector takes priority, and its value is rounded
                // through getFormattedFloat before it is converted to an efficiency.
                IStraightLineFitResult slfr = session != null && detector != null ? session.getStdCurveResult(detector.getName()) : null;
                Float slope = slfr != null ? getFormattedFloat((float) slfr.getSlope()) : null;
                if (slope == null) {
                    // Without a slope, the efficiency comes from the settings map keyed by
                    // detector name, and it falls back to 1.0 when there is no entry or no
                    // detector; a stored string that is not numeric makes parseFloat throw
                    // NumberFormatException.
                    String effStr = detector == null ? null : settings.getEfficiencyMap().get(detector.getName());
                    efficiency = getFormattedFloat(effStr == null ? 1.0f : Float.parseFloat(effStr));
                } else {
                    efficiency = getFormattedFloat((float) getEfficiency(slope));
                }
                rowMap.put("DDCtExportConstants.EFFICIENCY_COL_NAME", efficiency);

                tableData.addTableRow(rowMap);
            }

            // The container is rebuilt only after every row exists, so that it reflects the final
            // columns.
            addTableColumnsToContainer(container, tableData);
            preferences.setColumnInfoContainer(container);
            updateColumnInfoContainer(exportable, preferences, container);
            retVal = tableData;
        }

        return retVal;
    }

    /**
     * Converts a standard-curve slope to percent efficiency: a slope of -3.3219 gives
     * 10^(1/3.3219) = 2.0, and 100 * (2.0 - 1) = 100; a slope of 0.0 gives 10^-Infinity = 0, which
     * makes the result -100.
     */
    protected static double getEfficiency(double slope)
    {
        return 100.0 * (Math.pow(10.0, -1.0 / slope) - 1.0);
    }

    /**
     * Writes both the delta Ct and the normalized-quantity keys from the same figures, so the row
     * is complete whichever set configureColumnKeys picked; a null result gives blank strings.
     */
    protected void setDDCtRowMap(DDCtResult ddctResult, HashMap<String, Object> rowMap)
    {
        DDCtData data = ddctResult != null ? ddctResult.getRQData() : null;
        rowMap.put("DDCtExportConstants.RQ_COL_NAME", data != null ? getFormattedFloat(data.getRQ()): "");
        rowMap.put("DDCtExportConstants.RQ_MIN_COL_NAME", data != null ? getFormattedFloat(data.getRQMin()): "");
        rowMap.put("DDCtExportConstants.RQ_MAX_COL_NAME", data != null ? getFormattedFloat(data.getRQMax()): "");
        rowMap.put("DDCtExportConstants.DCT_COL_NAME", ddctResult != null ? getFormattedFloat(ddctResult.getDCt()): "");
        // The normalized-quantity values are the same numbers as the delta Ct values, and a
        // non-null data here implies that ddctResult is also non-null.
        rowMap.put("DDCtExportConstants.NORM_QTY_COL_NAME", data != null ? getFormattedFloat(ddctResult.getDCt()): "");
        rowMap.put("DDCtExportConstants.DCT_MEAN_COL_NAME", data != null ? getFormattedFloat(data.getDCtAvg()): "");
        rowMap.put("DDCtExportConstants.NORM_QTY_MEAN_COL_NAME", data != null ? getFormattedFloat(data.getDCtAvg()): "");
        rowMap.put("DDCtExportConstants.DCT_STDDEV_COL_NAME", data != null ? getFormattedFloat(data.getDCtSD()): "");
        rowMap.put("DDCtExportConstants.NORM_QTY_STDDEV_COL_NAME", data != null ? getFormattedFloat(data.getDCtSD()): "");
        rowMap.put("DDCtExportConstants.DCT_STDERR_COL_NAME", data != null ? getFormattedFloat(data.getDCtSE()): "");
        rowMap.put("DDCtExportConstants.NORM_QTY_STDERR_COL_NAME", data != null ? getFormattedFloat(data.getDCtSE()): "");
        rowMap.put("DDCtExportConstants.DDCT_COL_NAME", data != null ? getFormattedFloat(data.getDDCt()): "");
    }

    /**
     * Returns the first detector on the well whose name equals toFind ignoring case, or null when
     * the well is null, has no detector list, or has no match.
     */
    private IDetector findDetector(String toFind, IWell well)
    {
        if (well != null && well.getDetectors() != null)
        {
            for (IDetector detector : well.getDetectors())
            {
                String name = detector.getName();
                if (name != null && toFind.equalsIgnoreCase(name))
                {
                    return detector;
                }
            }
        }
        else
        {
            return null;
        }

        return null;
    }
}
