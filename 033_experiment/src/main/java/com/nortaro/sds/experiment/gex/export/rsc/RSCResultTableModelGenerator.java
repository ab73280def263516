/*
 * Builds the tall export table for relative standard curve results, with one row per entry of the
 * "GEx" session's DDCt results, or of the "MC" session's melt results when there are no DDCt
 * results. getTallTableModel sets the column names and fixes the column order through
 * configureColumnKeys. It then fills each row, first with the inherited setGExRowMap and then with
 * the normalized quantity, the per-study delta Ct statistics, the RQ bounds, and the slope and
 * efficiency from the detector's standard curve. When neither session gives results, it returns an
 * empty 0×0 model and leaves the column container untouched.
 */
package com.nortaro.sds.experiment.gex.export.rsc;

import com.nortaro.algorithms.sds.expression.model.IStats;
import com.nortaro.algorithms.sds.expression.model.impl.AssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.algorithms.sds.expression.model.rq.impl.RelativeQuantitationResults;
import com.nortaro.sds.experiment.gex.analysis.GExResult;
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

import javax.swing.table.TableModel;

/**
 * This class is to export rsc result data
 */
public class RSCResultTableModelGenerator extends GEXResultTableModelGenerator {

    /** {@inheritDoc} */
    @Override
    protected void setColumnNames(BasicNonEditableTableModel tableData) {
        // The inherited names are set first and the RSC names are applied after them, on the same
        // table model.
        super.setColumnNames(tableData);
        RSCExportConstants.setColumnNames(tableData);
    }

    /**
     * config column keys for table model, the order of column in exported RSC table is decided by the order of columnKeys
     * in the table model
     */
    private static void configureColumnKeys(IExperiment experiment, BasicNonEditableTableModel tableData) {
        boolean containsCyclingStage = containsCyclingStage(experiment);
        boolean containsDissociationStage = containsDissociationStage(experiment);
        // These settings are read only to choose which spread column, SEM or SD, goes into the key
        // list.
        IDDCtAnalysisSettings ddctSettings = experiment.getAnalysisProtocol().getDDCtAnalysisSettings();
        ArrayList<String> columnKeys = new ArrayList<>();
        columnKeys.add("IExportConstants.WELL");
        addZoneColumnIfNeeded(columnKeys, experiment);
        columnKeys.add("IExportConstants.SAMPLE_NAME");
        columnKeys.add("IExportConstants.TARGET_NAME");
        columnKeys.add("IExportConstants.TASK");
        columnKeys.add("IExportConstants.REPORTER");
        columnKeys.add("IExportConstants.QUENCHER");
        columnKeys.add("GEXExportConstants.CT_COL_NAME");
        columnKeys.add("GEXExportConstants.CT_MEAN_COL_NAME");
        columnKeys.add("GEXExportConstants.CT_STDDEV_COL_NAME");
        columnKeys.add("GEXExportConstants.QUANTITY_COL_NAME");
        columnKeys.add("RSCExportConstants.NORMALIZED_QUANTITY_COL_NAME");
        columnKeys.add("RSCExportConstants.NORMALIZED_QUANTITY_MEAN_COL_NAME");
        // Only one spread column gets a key: SEM when the settings are advanced, SD otherwise.
        // getTallTableModel still puts both values into every row map, so the unkeyed one is
        // simply not a column.
        columnKeys.add(ddctSettings.isAdvanced() ? "RSCExportConstants.NORMALIZED_QUANTITY_SEM_COL_NAME"
                                                 : "RSCExportConstants.NORMALIZED_QUANTITY_SD_COL_NAME");
        columnKeys.add("RSCExportConstants.RQ_COL_NAME");
        columnKeys.add("RSCExportConstants.RQ_MIN_COL_NAME");
        columnKeys.add("RSCExportConstants.RQ_MAX_COL_NAME");
        columnKeys.add("RSCExportConstants.EFFICIENCY_COL_NAME");
        columnKeys.add("RSCExportConstants.SLOPE_COL_NAME");
        // Threshold and baseline columns only make sense with amplification data, so they are
        // keyed only when the protocol has a cycling stage.
        if (containsCyclingStage) {
            columnKeys.add("IExportConstants.CT_THRESHOLD_MODE_COL_NAME");
            columnKeys.add("IExportConstants.CT_THRESHOLD_VALUE_COL_NAME");
            columnKeys.add("IExportConstants.CT_BASELINE_MODE_COL_NAME");
            columnKeys.add("IExportConstants.CT_BASELINE_START_COL_NAME");
            columnKeys.add("IExportConstants.CT_BASELINE_END_COL_NAME");
        }
        if (containsDissociationStage) {
            // Tm and flag columns have no constant-based display name, so each key is also
            // registered as its own column name.
            for (String tmCol : TmColumnDataProvider.TM_COLUMN_NAMES) {
                columnKeys.add(tmCol);
                tableData.setColumnName(tmCol, tmCol);
            }
        }
        columnKeys.add("IExportConstants.COMMENTS");
        //add flag as last few columns
        String[] flagNames = getFlagColumnNames(experiment);
        for (String flag : flagNames) {
            columnKeys.add(flag);
            tableData.setColumnName(flag, flag);
        }

        // The order of this list is the column order of the exported table, so insert any new key
        // where its column should appear.
        tableData.setColumnKeys(columnKeys);
    }

    protected TableModel getTallTableModel(IExportable exportable, IExportPreference preferences,
            ColumnInfoContainer container) {

        BasicNonEditableTableModel tableData = new BasicNonEditableTableModel();

        setColumnNames(tableData);
        // A null exportable passes this cast; every session lookup below is then skipped and both
        // result arrays stay null.
        IExperiment experiment = (IExperiment) exportable;

        TableModel retVal = null;

        DDCtResult[] rscResults = null;
        MCAnalysisResult[] mcResults = null;
        DDCtAnalysisSession ddctSession = null;
        IDDCtAnalysisSettings ddctSettings = null;
        if (experiment != null) {
            // The "GEx" session must be a DDCtAnalysisSession and its results DDCtResult objects,
            // or these casts throw ClassCastException.
            ddctSession = (DDCtAnalysisSession) experiment.getAnalysisSession("GEx");
            rscResults = ddctSession == null ? null : (DDCtResult[]) ddctSession.getAnalysisResults();
            AnalysisSession mcSession = experiment.getAnalysisSession("MC");
            mcResults = mcSession == null ? null : (MCAnalysisResult[]) mcSession.getAnalysisResults();
            ddctSettings = experiment.getAnalysisProtocol().getDDCtAnalysisSettings();
        }

        // Keys are configured before the emptiness check, but the empty path returns a separate
        // 0×0 model, so these keys are used only when rows exist.
        configureColumnKeys(experiment, tableData);

        if (rscResults == null && mcResults == null) {
            retVal = new AbstractTableModelGenerator.DefaultNonEditableTableModel(0, 0);
        } else {
            // The row count comes from the DDCt results when they exist. When both arrays exist,
            // mcResults is read at the same index, so it must be at least as long and in the same
            // well order.
            int numOfWells = rscResults != null ? rscResults.length : mcResults.length;
            for (int i = 0; i < numOfWells; i++) {
                HashMap<String, Object> rowMap = new HashMap<>();

                DDCtResult rscResult = rscResults != null ? rscResults[i] : null;
                MCAnalysisResult mcResult = mcResults != null ? mcResults[i] : null;
                //use result which is not null as the analysis result, if dct cannot be calculated, rq result is null, but
                //we can use it for getting well, sample and target info
                RnAnalysisResult analysisResult = rscResult != null ? rscResult : mcResult;
                DDCtData data = rscResult != null ? rscResult.getRQData() : null;
                // The well is looked up from the result's well number, so rows follow the order of
                // the result array, not plate order.
                IWell well = experiment.getPlate().getWell(analysisResult.getWellNumber());
                ISample sample = well.getSample();
                IDetector detector = analysisResult.getDetector();
                // A missing sample or detector becomes an empty name. The study lookup below then
                // uses that empty name instead of failing.
                String sampleName = sample == null ? "" : sample.getName();
                String detectorName = detector == null ? "" : detector.getName();

                //set rsc table row map
                setGExRowMap(experiment, well, detector, rscResult, rowMap);

                //add rsc result
                rowMap.put("RSCExportConstants.NORMALIZED_QUANTITY_COL_NAME",
                        getNormalizedQuantity(ddctSettings.isMultiplex(),
                        rscResult, ddctSettings.getEndogenousControl()
                        ));

                // The study result is keyed by the sample and detector name pair. Every replicate
                // well of the same sample and target therefore gets the same mean, SEM and SD
                // values, while the normalized quantity just above is per well.
                RelativeQuantitationResults rqResults = ddctSession != null ? ddctSession.getSession() : null;
                IStudyResult studyResult = null;
                if (rqResults != null) {
                    studyResult = rqResults.getStudyResult(new AssayIdentifier(sampleName, detectorName));
                }
                // Each of these getters returns null when the study, its delta Ct stats, or the
                // statistic itself (NaN) is missing.
                rowMap.put("RSCExportConstants.NORMALIZED_QUANTITY_MEAN_COL_NAME", this.getNormalizedQuantityMean(studyResult));
                rowMap.put("RSCExportConstants.NORMALIZED_QUANTITY_SEM_COL_NAME", this.getStudyQuantityStdErr(studyResult));
                rowMap.put("RSCExportConstants.NORMALIZED_QUANTITY_SD_COL_NAME", this.getStudyQuantityStdDev(studyResult));
                // With no DDCt result (an MC-only row), RQ and its bounds stay null.
                rowMap.put("RSCExportConstants.RQ_COL_NAME", data != null ? getFormattedFloat(data.getRQ()) : null);
                rowMap.put("RSCExportConstants.RQ_MIN_COL_NAME", data == null ? null : getFormattedFloat(data.getRQMin()));
                rowMap.put("RSCExportConstants.RQ_MAX_COL_NAME", data == null ? null : getFormattedFloat(data.getRQMax()));

                // get the standard curve analysis result for this detector
                IStraightLineFitResult slfr = ddctSession != null && detector != null ? ddctSession.getStdCurveResult(detector.getName()) : null;
                // Efficiency is computed from the already formatted slope, not from the raw fit
                // value. Without a standard curve for this detector, both stay null.
                Float slope = (slfr != null) ? getFormattedFloat((float) slfr.getSlope()) : null;
                Float efficiency = (slope == null) ? null : getFormattedFloat((float) getEfficiency(slope));
                rowMap.put("RSCExportConstants.EFFICIENCY_COL_NAME", efficiency);
                rowMap.put("RSCExportConstants.SLOPE_COL_NAME", slope);

                // Each row map is keyed by the same constants as configureColumnKeys; values under
                // keys that are not in the key list are not exported as columns.
                tableData.addTableRow(rowMap);
            }

            // The container is rebuilt from the filled table and stored on the preferences only on
            // this non-empty path.
            addTableColumnsToContainer(container, tableData);
            preferences.setColumnInfoContainer(container);
            updateColumnInfoContainer(exportable, preferences, container);

            retVal = tableData;

        }
        return retVal;
    }

    /**
     * Returns the mean of the study's delta Ct statistics, cast to float. It returns null when the
     * study or its stats are missing, or when the mean is NaN.
     */
    public Float getNormalizedQuantityMean(IStudyResult studyResult) {
        Float qnMean = null;
        if (studyResult != null) {
            IStats dCtStats = studyResult.getDeltaCTStats();
            if (dCtStats != null && !Double.isNaN(dCtStats.getMean())) {
                qnMean = (float) dCtStats.getMean();
            }
        }
        return qnMean;
    }

    /**
     * Same null and NaN rules as getNormalizedQuantityMean, applied to the SD of the delta Ct
     * statistics.
     */
    public Float getStudyQuantityStdDev(IStudyResult studyResult) {
        Float qnStdDev = null;
        if (studyResult != null) {
            IStats dCtStats = studyResult.getDeltaCTStats();
            if (dCtStats != null && !Double.isNaN(dCtStats.getSD())) {
                qnStdDev = (float) dCtStats.getSD();
            }
        }
        return qnStdDev;
    }

    /**
     * Same null and NaN rules as getNormalizedQuantityMean, applied to the standard error of the
     * delta Ct statistics.
     */
    public Float getStudyQuantityStdErr(IStudyResult studyResult) {
        Float qnStdErr = null;
        if (studyResult != null) {
            IStats dCtStats = studyResult.getDeltaCTStats();
            if (dCtStats != null && !Double.isNaN(dCtStats.getStdError())) {
                qnStdErr = (float) dCtStats.getStdError();
            }
        }
        return qnStdErr;
    }

    /**
     * amplification efficiency in percent from the standard curve slope
     */
    protected static double getEfficiency(double slope) {
        // Example: a slope of -3.32 gives 10^(1/3.32) ≈ 2.001, so about 100.1 percent. A slope of
        // 0.0 makes -1/slope negative infinity, so pow returns 0 and the result is -100.
        return 100 * (java.lang.Math.pow(10, -1 / slope) - 1);
    }

    /**
     * only output normalized quantity for UNKNOWN task in a multiplex experiment, and not for the
     * endogenous control target
     * @param isMultiplex
     * @param gexResult
     * @param endoName
     * @return
     */
    protected Float getNormalizedQuantity(boolean isMultiplex, GExResult gexResult, String endoName) {
        Float res = null;
        // Singleplex runs and non-UNKNOWN tasks always give null. endoName and the detector are
        // dereferenced only after the first three checks pass, so they must be non-null for
        // multiplex UNKNOWN results. The returned value is the result's own delta Ct.
        if (isMultiplex && gexResult != null && "UNKNOWN".equals(gexResult.getTask())
                && !endoName.equals(gexResult.getDetector().getName())) {
            res = getFormattedFloat(gexResult.getDCt());
        }
        return res;
    }

}
