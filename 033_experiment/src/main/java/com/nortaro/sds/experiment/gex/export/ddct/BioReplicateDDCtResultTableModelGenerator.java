/*
 * Builds the tall export table for biological-replicate DDCt results, one row per target in each
 * biological group. getTallTableModel first registers column headers, then looks up the analysis
 * session stored under "Bio"; if that is not a BioReplicateAnalysisSession, an empty 0 by 0 model
 * comes back. configureColumnKeys picks the ordered columns from the DDCt settings. For each group
 * and target, setDDCtRowMap copies the result of the group's first well into a row map, and the
 * finished columns are then pushed into the ColumnInfoContainer and the export preferences.
 */
package com.nortaro.sds.experiment.gex.export.ddct;

import com.nortaro.sds.experiment.gex.ddct.BioReplicateAnalysisSession;
import com.nortaro.sds.experiment.gex.ddct.DDCtData;
import com.nortaro.sds.experiment.gex.ddct.DDCtResult;
import com.nortaro.sds.experiment.gex.export.GEXResultTableModelGenerator;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.experiment.BiologicalGroupReplicate;
import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.export.ColumnInfoContainer;
import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.export.IExportable;
import com.nortaro.sds.platform.export.impl.AbstractTableModelGenerator;
import com.nortaro.sds.platform.export.impl.BasicNonEditableTableModel;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.reagent.IDetector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.table.TableModel;

/**
 * This class is used to generate a table model that contains the result
 * information from the ddct analysis.
 */
public class BioReplicateDDCtResultTableModelGenerator extends GEXResultTableModelGenerator {

	@Override
	protected void setColumnNames(BasicNonEditableTableModel tableData) {
		// Keeps the inherited GEX headers and adds the DDCt headers, whose keys match the row map
		// keys written by setDDCtRowMap.
		super.setColumnNames(tableData);
		DDCtExportConstants.setColumnNames(tableData);
	}



	/**
	 * Chooses and orders columns from the DDCt settings: six fixed columns, then either two
	 * quantity columns when usesEfficiency is true or four Ct columns when it is not, with
	 * standard error replacing standard deviation in advanced mode. Example: advanced without
	 * efficiency gives 10 keys ending with Ct mean, dCt mean, dCt standard error and ddCt; basic
	 * with efficiency gives 8 keys ending with normalized quantity mean and standard deviation.
	 */
	private static void configureColumnKeys(IExperiment experiment, BasicNonEditableTableModel tableData) {
		IDDCtAnalysisSettings settings = experiment.getAnalysisProtocol().getDDCtAnalysisSettings();
		boolean useSE = settings.isAdvanced();
		boolean useEff = usesEfficiency(settings);

		ArrayList<String> columnKeys = new ArrayList<String>();
		columnKeys.add("IExportConstants.BIOGROUP_NAME");
		columnKeys.add("IExportConstants.TARGET_NAME");
		columnKeys.add("IExportConstants.TASK");
		columnKeys.add(DDCtExportConstants.RQ_COL_ID);
		columnKeys.add(DDCtExportConstants.RQ_MIN_COL_ID);
		columnKeys.add(DDCtExportConstants.RQ_MAX_COL_ID);

		if (useEff) {
			columnKeys.add(DDCtExportConstants.NORMALIZED_QTY_MEAN_COL_ID);
			columnKeys.add(useSE ? DDCtExportConstants.NORMALIZED_QTY_STDERR_COL_ID : DDCtExportConstants.NORMALIZED_QTY_STDDEV_COL_ID);
		} else {
			columnKeys.add("GEXExportConstants.CT_MEAN_COL_NAME");
			columnKeys.add(DDCtExportConstants.DCT_MEAN_COL_ID);
			columnKeys.add(useSE ? DDCtExportConstants.DCT_STDERR_COL_ID : DDCtExportConstants.DCT_STDDEV_COL_ID);
			columnKeys.add(DDCtExportConstants.DDCT_COL_ID);
		}

		tableData.setColumnKeys(columnKeys);
	}

	/**
	 * @see com.nortaro.sds.platform.export.impl.AbstractTableModelGenerator#getTallTableModel(IExportable, IExportPreference, ColumnInfoContainer)
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected TableModel getTallTableModel(IExportable exportable, IExportPreference preferences, ColumnInfoContainer container) {
		BasicNonEditableTableModel tableData = new BasicNonEditableTableModel();
    	setColumnNames(tableData);
    	IExperiment experiment = (IExperiment)exportable;
    	TableModel retVal = null;
    	// A null exportable skips everything and returns null rather than an empty model.
    	if (experiment != null) {

	    	BioReplicateAnalysisSession ddctSession = null;
	        AnalysisSession primaryAnalysisSession = experiment.getAnalysisSession("Bio");
	        if (primaryAnalysisSession != null && primaryAnalysisSession instanceof BioReplicateAnalysisSession) {
	        	ddctSession = (BioReplicateAnalysisSession)primaryAnalysisSession;
	        }
	        if (ddctSession == null) {
	        	// This returns before any columns are configured, so the container and preferences
	        	// are left unchanged.
	        	return new AbstractTableModelGenerator.DefaultNonEditableTableModel(0,0);
	        }

	        configureColumnKeys(experiment,tableData);

	        List<BiologicalGroupReplicate> mBioGroups = new ArrayList<BiologicalGroupReplicate>();
	        // Fills the supplied list with every biological group of the experiment; each group
	        // becomes zero or more rows.
	        ExperimentUtils.getAllBiologicalGroups(mBioGroups,  experiment);
	        for (BiologicalGroupReplicate bioGroup : mBioGroups) {
	        	List<IDetector> detectorList = Arrays.asList(bioGroup.getDetectors());
	        	DetectorTaskList taskList = bioGroup.getDetectorTaskList();

	        	ArrayList<String> detectorNameList = new ArrayList<String>();
	        	for (IDetector det : detectorList) {
	        		detectorNameList.add(det.getName());
	        	}
	        	for (IDetector detector : detectorList ) {
					HashMap<String,Object> rowMap = new HashMap<String,Object>();
					String detectorName = detector.getName();
					// A target with no assigned task gets an empty task cell instead of null.
					String task = taskList.getDetectorTask(detector) == null ? "" : taskList.getDetectorTask(detector).getName();
					rowMap.put("IExportConstants.BIOGROUP_NAME", bioGroup.getBioGroupName());
					rowMap.put("IExportConstants.TARGET_NAME", detectorName);
					rowMap.put("IExportConstants.TASK", task);
					// for now, assume that all replicates have the same value
					List wells = bioGroup.getWells();
					// A group with no wells produces no rows at all; otherwise only the first well
					// is read, on the assumption that every replicate carries the same result.
					if (wells.size() != 0 ) {
						IWell well = (IWell)wells.get(0);
						DDCtResult ddctResult = ddctSession.getResult(well.getIndex(), detectorName );
						if (ddctResult == null) {
							retVal = new AbstractTableModelGenerator.DefaultNonEditableTableModel(0,0);
						}
						// A null result still yields a row with the group, target and task filled
						// and every result cell blank.
						setDDCtRowMap(ddctResult, rowMap);
						tableData.addTableRow(rowMap);
					}
	        	}
	        }
	    	// The order matters: the columns are registered in the container, the container is
	    	// attached to the preferences, and only then is it updated for this exportable.
	    	addTableColumnsToContainer(container,tableData);
	    	preferences.setColumnInfoContainer(container);
	    	updateColumnInfoContainer(exportable,preferences,container);
	        retVal = tableData;
    	}
    	return retVal;
	}


	/**
	 * Writes every result key the export knows, formatted through getFormattedFloat, and puts
	 * empty strings where the result or its RQ data is missing. Keys such as quantity mean and Ct
	 * median are filled even though configureColumnKeys does not list them.
	 */
	protected void setDDCtRowMap(DDCtResult ddctResult, HashMap<String, Object> rowMap) {
		DDCtData data = ddctResult != null ? ddctResult.getRQData() : null;
		rowMap.put(DDCtExportConstants.RQ_COL_ID, data != null ? getFormattedFloat(data.getRQ()) : "");
		rowMap.put(DDCtExportConstants.RQ_MIN_COL_ID, data != null ? getFormattedFloat(data.getRQMin()) : "");
		rowMap.put(DDCtExportConstants.RQ_MAX_COL_ID, data != null ? getFormattedFloat(data.getRQMax()) : "");
		rowMap.put("GEXExportConstants.CT_MEAN_COL_NAME", ddctResult != null ? getFormattedFloat(ddctResult.getCtAverage()) : "");
		rowMap.put("GEXExportConstants.QUANTITY_MEAN_COL_NAME", ddctResult != null ? getFormattedFloat(ddctResult.getQuantityAverage()) : "");
		rowMap.put("GEXExportConstants.CT_MEDIAN_COL_NAME", ddctResult != null ? getFormattedFloat(ddctResult.getCtMedian()) : "");
		rowMap.put(DDCtExportConstants.DCT_COL_ID, ddctResult != null ? getFormattedFloat(ddctResult.getDCt()) : "");
		rowMap.put(DDCtExportConstants.NORMALIZED_QTY_COL_ID, ddctResult != null ? getFormattedFloat(ddctResult.getQuantity()) : "");
		rowMap.put(DDCtExportConstants.DCT_MEAN_COL_ID, data != null ? getFormattedFloat(data.getDCtAvg()) : "");
		rowMap.put(DDCtExportConstants.NORMALIZED_QTY_MEAN_COL_ID, data != null ? getFormattedFloat(data.getDCtAvg()) : "");
		rowMap.put(DDCtExportConstants.DCT_STDDEV_COL_ID, data != null ? getFormattedFloat(data.getDCtSD()) : "");
		rowMap.put(DDCtExportConstants.NORMALIZED_QTY_STDDEV_COL_ID, data != null ? getFormattedFloat(data.getDCtSD()) : "");
		rowMap.put(DDCtExportConstants.DCT_STDERR_COL_ID, data != null ? getFormattedFloat(data.getDCtSE()) : "");
		rowMap.put(DDCtExportConstants.NORMALIZED_QTY_STDERR_COL_ID, data != null ? getFormattedFloat(data.getDCtSE()) : "");
		rowMap.put(DDCtExportConstants.DDCT_COL_ID, data != null ? getFormattedFloat(data.getDDCt()) : "");
	}

}
