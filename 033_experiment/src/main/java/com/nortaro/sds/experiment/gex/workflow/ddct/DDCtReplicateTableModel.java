/*
 * Presents DDCt replicate results as a table, one row per sample and detector pair of each
 * replicate group. update() rebuilds the rows, taking the omit state from the group's wells and
 * the values from the DDCt session result of the first well that is not omitted.
 * refreshTableIfNeeded() reads the advanced and efficiency settings and picks one of four
 * column-name sets and one of two class arrays, firing a structure change only when that choice
 * changes. setValueAt() turns an omit edit into manual omits on the wells and re-analyzes the
 * experiment. The index-based methods read filteredRowList and match rows back to groups by sample
 * and detector name.
 */
package com.nortaro.sds.experiment.gex.workflow.ddct;

import com.nortaro.sds.experiment.gex.ddct.DDCtAnalysisSession;
import com.nortaro.sds.experiment.gex.ddct.DDCtData;
import com.nortaro.sds.experiment.gex.ddct.DDCtResult;
import com.nortaro.sds.experiment.gex.workflow.common.ReplicateRow;
import com.nortaro.sds.experiment.gex.workflow.common.ReplicateTableModel;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.IReplicateGroup;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.swing.tristate.TriState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class DDCtReplicateTableModel extends ReplicateTableModel {
	private static final long serialVersionUID = -2921685755493640474L;

	public static final String RSRC_COLUMN_OMIT         = "DDCtReplicateTableModel.Omit";
	public static final String RSRC_COLUMN_SAMPLE       = "DDCtReplicateTableModel.Sample";
	public static final String RSRC_COLUMN_TARGET       = "DDCtReplicateTableModel.Target";
	public static final String RSRC_COLUMN_CT_MEAN      = "DDCtReplicateTableModel.CtMean";
	public static final String RSRC_COLUMN_DCT_MEAN     = "DDCtReplicateTableModel.dCtMean";
	public static final String RSRC_COLUMN_DCT_SD       = "DDCtReplicateTableModel.dCtSD";
	public static final String RSRC_COLUMN_DCT_SE       = "DDCtReplicateTableModel.dCtSE";
	public static final String RSRC_COLUMN_NORMALIZED_QTY_MEAN = "DDCtReplicateTableModel.NormalizedQtyMean";
	public static final String RSRC_COLUMN_NORMALIZED_QTY__SD = "DDCtReplicateTableModel.NormalizedQtySD";
	public static final String RSRC_COLUMN_NORMALIZED_QTY__SE = "DDCtReplicateTableModel.NormalizedQtyStdErr";
	public static final String RSRC_COLUMN_DDCT         = "DDCtReplicateTableModel.ddCt";
	
	public static final String RSRC_COLUMN_RQ           = "DDCtReplicateTableModel.Rq";
	public static final String RSRC_COLUMN_RQ_MIN       = "DDCtReplicateTableModel.RqMin";
	public static final String RSRC_COLUMN_RQ_MAX       = "DDCtReplicateTableModel.RqMax";
	
	public static final String KEY_COLUMN_OMIT          = getRsrcString(RSRC_COLUMN_OMIT);
	public static final String KEY_COLUMN_SAMPLE        = getRsrcString(RSRC_COLUMN_SAMPLE);
	public static final String KEY_COLUMN_TARGET        = getRsrcString(RSRC_COLUMN_TARGET);
	public static final String KEY_COLUMN_CT_MEAN       = getRsrcString(RSRC_COLUMN_CT_MEAN);
	public static final String KEY_COLUMN_DCT_MEAN      = getRsrcString(RSRC_COLUMN_DCT_MEAN);
	public static final String KEY_COLUMN_DCT_SD        = getRsrcString(RSRC_COLUMN_DCT_SD);
	public static final String KEY_COLUMN_DCT_SE        = getRsrcString(RSRC_COLUMN_DCT_SE);
	public static final String KEY_COLUMN_NORMALIZED_QTY_MEAN = getRsrcString(RSRC_COLUMN_NORMALIZED_QTY_MEAN);
	public static final String KEY_COLUMN_NORMALIZED_QTY_SD = getRsrcString(RSRC_COLUMN_NORMALIZED_QTY__SD);
	public static final String KEY_COLUMN_NORMALIZED_QTY_SE = getRsrcString(RSRC_COLUMN_NORMALIZED_QTY__SE);
	public static final String KEY_COLUMN_DDCT          = getRsrcString(RSRC_COLUMN_DDCT);
	
	public static final String KEY_COLUMN_RQ            = getRsrcString(RSRC_COLUMN_RQ);
	public static final String KEY_COLUMN_RQ_MIN        = getRsrcString(RSRC_COLUMN_RQ_MIN);
	public static final String KEY_COLUMN_RQ_MAX        = getRsrcString(RSRC_COLUMN_RQ_MAX);

	private static final String[] COLUMN_NAMES_BASIC = new String[] { 
		KEY_COLUMN_OMIT, 
		KEY_COLUMN_SAMPLE, 
		KEY_COLUMN_TARGET, 
		KEY_COLUMN_CT_MEAN, 
		KEY_COLUMN_DCT_MEAN, 
		KEY_COLUMN_DCT_SD, 
		KEY_COLUMN_DDCT,
		KEY_COLUMN_RQ, 
		KEY_COLUMN_RQ_MIN, 
		KEY_COLUMN_RQ_MAX };
	private static final String[] COLUMN_NAMES_BASIC_EFF = new String[] { 
		KEY_COLUMN_OMIT, 
		KEY_COLUMN_SAMPLE, 
		KEY_COLUMN_TARGET, 
		KEY_COLUMN_CT_MEAN, 
		KEY_COLUMN_NORMALIZED_QTY_MEAN, 
		KEY_COLUMN_NORMALIZED_QTY_SD, 
		KEY_COLUMN_RQ, 
		KEY_COLUMN_RQ_MIN, 
		KEY_COLUMN_RQ_MAX };
	private static final String[] COLUMN_NAMES_ADVANCED = new String[] { 
		KEY_COLUMN_OMIT, 
		KEY_COLUMN_SAMPLE, 
		KEY_COLUMN_TARGET, 
		KEY_COLUMN_CT_MEAN, 
		KEY_COLUMN_DCT_MEAN, 
		KEY_COLUMN_DCT_SE, 
		KEY_COLUMN_DDCT,
		KEY_COLUMN_RQ, 
		KEY_COLUMN_RQ_MIN, 
		KEY_COLUMN_RQ_MAX };
	private static final String[] COLUMN_NAMES_ADVANCED_EFF = new String[] { 
		KEY_COLUMN_OMIT, 
		KEY_COLUMN_SAMPLE, 
		KEY_COLUMN_TARGET, 
		KEY_COLUMN_CT_MEAN, 
		KEY_COLUMN_NORMALIZED_QTY_MEAN, 
		KEY_COLUMN_NORMALIZED_QTY_SE, 
		KEY_COLUMN_RQ, 
		KEY_COLUMN_RQ_MIN, 
		KEY_COLUMN_RQ_MAX };
	
	/**
	 * Column types by position: the omit column is TriState, sample and target are String, and
	 * every later column is Float.
	 */
	private static final Class[] COLUMN_CLASSES = {
		TriState.class, String.class, String.class, Float.class, Float.class,
		Float.class, Float.class, Float.class, Float.class, Float.class, Float.class};
	private static final Class[] COLUMN_CLASSES_EFF = {
		TriState.class, String.class, String.class, Float.class, Float.class,
		Float.class, Float.class, Float.class, Float.class, Float.class};
	
	/**
	 * These flags change only in refreshTableIfNeeded(); they decide which column arrays
	 * updateColumnSettings() selects.
	 */
	private boolean mAdvanced = false;
	private boolean mUseEfficiency = false;
	
	/**
	 * Both stay null until updateColumnSettings() runs, and refreshTableIfNeeded() treats a null
	 * in either as uninitialized.
	 */
	private String[] mColumnNames = null;
	private Class[] mColumnClasses = null;
	
	public DDCtReplicateTableModel(IExperiment experiment) {
		super(experiment);
		// Both flags are still false here, so the basic column set is in place before any analysis
		// settings are read.
		updateColumnSettings();
	}
	
	public boolean isAdvanced() {
		return this.mAdvanced;
	}
	
	public boolean usesEfficiency() {
		return this.mUseEfficiency;
	}
	
	/**
	 * Returns null when there is no experiment or no analysis protocol; refreshTableIfNeeded() and
	 * update() then treat the table as basic, without efficiency and without an endogenous
	 * control.
	 */
	protected IDDCtAnalysisSettings getDDCtAnalysisSettings() {
		if (mExperiment != null) {
			IAnalysisProtocol prot = mExperiment.getAnalysisProtocol();
			if (prot != null)
				return prot.getDDCtAnalysisSettings();
		}
		return null;
	}
	
	
	protected String[] getColumnNames() {
		return this.mColumnNames;
	}
	
	protected void setColumnNames(String[] columnNames) {
		this.mColumnNames = columnNames;
	}

	protected Class[] getColumnClasses() {
		return this.mColumnClasses;
	}
	
	protected void updateColumnSettings() {
		// Advanced picks the SE column sets and basic the SD sets; efficiency swaps the dCt and
		// ddCt columns for normalized quantity columns. Example: advanced true and efficiency
		// false gives COLUMN_NAMES_ADVANCED.
		setColumnNames(isAdvanced() ? usesEfficiency() ? COLUMN_NAMES_ADVANCED_EFF : COLUMN_NAMES_ADVANCED : usesEfficiency() ? COLUMN_NAMES_BASIC_EFF : COLUMN_NAMES_BASIC);
		setColumnClasses(usesEfficiency() ? COLUMN_CLASSES_EFF : COLUMN_CLASSES);
	}
	
	protected void setColumnClasses(Class[] columnClasses) {
		this.mColumnClasses = columnClasses;
	}
	
	/**
	 * Only the omit column is restricted: the omit cell is locked on rows whose probe is the
	 * endogenous control or whose sample is the calibrator, and every other cell reports editable.
	 */
	public boolean isCellEditable(int row, int column) {
		String columnName = this.getColumnName(column);
		IDDCtAnalysisSettings settings = mExperiment.getAnalysisProtocol().getDDCtAnalysisSettings();
		String endoStr = settings.getEndogenousControl();
		String refSample = settings.getCalibrator();
		if (KEY_COLUMN_OMIT.equals(columnName)) {
			// Check if row is endogenous or reference sample, if so, un-editable
			ReplicateRow replicateRow = this.filteredRowList.get(row);
			if (replicateRow.getProbeName().equals(endoStr) || replicateRow.getSampleName().equals(refSample))
				return false;
			return true;
		}
		return true;
	}
	
	public void setValueAt(Object aValue, int row, int column) {
		String columnName = this.getColumnName(column);
		if (KEY_COLUMN_OMIT.equals(columnName)) {
			TriState newValue = (TriState)aValue;
			// Only the selected state omits; any other state clears the manual omit on every well
			// of the group.
			boolean omit = newValue.getState() == TriState.SLECTED_VALUE;
			
			ReplicateRow replicateRow = this.filteredRowList.get(row);
			replicateRow.setOmit(newValue);
			
			// Only the first group whose sample and one of its detectors match the row is changed.
			// The experiment is re-analyzed once, after all its wells are set.
			for (IReplicateGroup repGroup : mRepGroups) {
				if (!repGroup.getSampleName().equals(replicateRow.getSampleName())) {
					continue;
				}
				if (repGroup.getSampleName().equals(replicateRow.getSampleName())) {
					if (!hasDetectorNamed(repGroup, replicateRow.getProbeName())) {
						continue;
					}
					List<IWell> wells = repGroup.getWells();
					for (IWell well : wells)
						well.setOmittedManually(omit);
					
					mExperiment.clearAnalysisFlags();
					mExperiment.analyzeAndUpdate();
					break;
				}
			}
		}
	}
	
	/**
	 * For each index, adds every group whose sample name matches the row and which has a detector
	 * named like the row's probe. The inner break keeps a group to one entry per index, but a
	 * group reached from several indices is added once for each of them. A null or empty array
	 * gives an empty list.
	 */
	public List<IReplicateGroup> getReplicates(int[] indices) {
		ArrayList<IReplicateGroup> result = new ArrayList<IReplicateGroup>();
		if (indices == null || indices.length == 0)
			result.addAll(new ArrayList<IReplicateGroup>());
		else {
			for (int i : indices) {
				for (IReplicateGroup repGroup : mRepGroups) {
					IDetector[] detectors = repGroup.getDetectors();
					for (int j = 0; j < detectors.length; j++) {
						String detectorName = detectors[j].getName();
						if (this.filteredRowList.get(i).getSampleName().equals(repGroup.getSampleName())
								&& this.filteredRowList.get(i).getProbeName().equals(detectorName)) {
							result.add(repGroup);
							break;
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Determine if settings should use efficiency calculation method
	 */
	public static boolean usesEfficiency(IDDCtAnalysisSettings settings) {
		// Returns true as soon as any value parses to a number other than 1.0. Values that fail to
		// parse, null among them, are skipped. Example: {"1.0", "0.95"} gives true; {"1", "abc"}
		// gives false.
		Map<String, String> efficiencyMap = settings.getEfficiencyMap();
		if (efficiencyMap != null) {
			for (String effStr : efficiencyMap.values()) {
				try {
					double eff = Double.parseDouble(effStr);
					if (eff != 1.0)
						return true;
				}
				catch (Exception e) {
					continue;
				}
			}
		}
		return false;
	}
	
	/**
	 * The name match is exact and case-sensitive.
	 */
	private static boolean hasDetectorNamed(IReplicateGroup repGroup, String name) {
		for (IDetector detector : repGroup.getDetectors()) {
			if (detector.getName().equals(name))
				return true;
		}
		return false;
	}
	
	/**
	 * Missing settings count as basic and without efficiency. The structure event fires only on
	 * first use or when either flag changes, so the columns are rebuilt only then.
	 */
	protected void refreshTableIfNeeded() {
		IDDCtAnalysisSettings settings = this.getDDCtAnalysisSettings();
		boolean advanced = settings != null && settings.isAdvanced();
		boolean useEfficiency = settings != null && usesEfficiency(settings);
		boolean uninitialized = (mColumnClasses == null || mColumnNames == null);
		if (uninitialized || advanced != mAdvanced || useEfficiency != mUseEfficiency) {
			this.mAdvanced = advanced;
			this.mUseEfficiency = useEfficiency;
			updateColumnSettings();
			this.fireTableStructureChanged();
		}
	}
	
	public void update() {
		// The rows are rebuilt from scratch on every call.
		rows.clear();
		
		DDCtAnalysisSession ddctSession = null;
		// When no DDCt session is stored under "GEx", rows are still built with names and omit
		// state but carry no result values.
		AnalysisSession primaryAnalysisSession = mExperiment.getAnalysisSession("GEx");
		if (primaryAnalysisSession != null && primaryAnalysisSession instanceof DDCtAnalysisSession) {
			ddctSession = (DDCtAnalysisSession)primaryAnalysisSession;
		}
		
		// This must run before the rows are built, because each new row takes its column names
		// from getColumnNames().
		refreshTableIfNeeded();
		
		IDDCtAnalysisSettings settings = getDDCtAnalysisSettings();
		String endoStr = settings != null ? settings.getEndogenousControl() : null;
		boolean multiplex = settings != null && settings.isMultiplex();
		// mRepGroups is filled from the experiment here, and the later index-to-group lookups rely
		// on it.
		ExperimentUtils.getAllReplicateGroups(mRepGroups, mExperiment);
		
		for (IReplicateGroup repGroup : mRepGroups) {
			// Groups named "EMPTY_WELL" and groups for which hasNtcTaskOnly() is true produce no
			// rows.
			if (   repGroup.getGroupName().equals("EMPTY_WELL")
				|| repGroup.hasNtcTaskOnly()) {
				continue;
			}
			
			List<IDetector> detectorList = Arrays.asList(repGroup.getDetectors());
			ArrayList<String> detectorNameList = new ArrayList<String>();
			for (IDetector det : detectorList) {
				detectorNameList.add(det.getName());
			}
			
			// In multiplex mode only groups that contain the endogenous control detector produce
			// rows; with no control set, endoStr is null, so no group produces rows.
			if (multiplex) {
				if (!detectorNameList.contains(endoStr)) {
					continue;
				}
			}
			
			// Each detector of the group gets its own row, so a group with two detectors yields
			// two rows with the same sample.
			for (IDetector detector : detectorList) {
				String detectorName = detector.getName();
				
				String sampleName = repGroup.getSampleName();
				if ("".equals(sampleName) || " ".equals(sampleName)) {
					continue; // Just ignore these placeholder rows in table
				}
				
				DDCtReplicateRow row = new DDCtReplicateRow(this.getColumnNames());
				row.setSampleName(sampleName);
				row.setProbeName(detectorName);
				
				// The row is added before its values are filled, so a row whose result lookup
				// fails below still appears with its names and omit state.
				rows.add(row);
				
				// Set omit column
				List wells = repGroup.getWells();
				IWell includedWell = null;
				int numOmittedWells = 0;
				// Counts the omitted wells and keeps the first well that is not omitted. Example
				// with 3 wells: 0 omitted gives DESELECTED, 1 gives MIXED, and 3 gives SELECTED
				// with no included well, so no values are read. An empty well list gives
				// DESELECTED.
				for (int i = 0; i < wells.size(); i++) {
					IWell well = (IWell)wells.get(i);
					if (well.isOmitted()) {
						numOmittedWells++;
					} else if (includedWell == null) {
						includedWell = well;
					}
				}
				if (numOmittedWells == 0) {
					row.setOmit(TriState.DESELECTED);
				} else if (numOmittedWells < wells.size()) {
					row.setOmit(TriState.MIXED);
				} else {
					row.setOmit(TriState.SELECTED);
				}
				
				if (includedWell != null && ddctSession != null) {
					// Results are looked up by the included well's index and the detector name;
					// the row's values come from that single well.
					DDCtResult ddctResult = ddctSession.getResult(includedWell.getIndex(), detectorName);
					// A missing result leaves the row with only its names and omit state; a
					// missing RQ data object below leaves only the Ct mean as well.
					if (ddctResult == null)
						continue;
					DDCtData ddctData = ddctResult.getRQData();
					row.setCtMean(ddctResult.getCtAverage());
					if (ddctData == null)
						continue;
					row.setDeltaCtMean(ddctData.getDCtAvg());
					row.setDeltaCtSD(ddctData.getDCtSD());
					row.setDeltaCtSE(ddctData.getDCtSE());
					row.setDeltaDeltaCt(ddctData.getDDCt());
					row.setRq(ddctData.getRQ());
					row.setRqMax(ddctData.getRQMax());
					row.setRqMin(ddctData.getRQMin());
				}
			}
		}
		// The current filters are applied again after the rebuild, since getValueAt() and the
		// other index methods read filteredRowList.
		setFilter(this.mFilters);
	}
	
	
	public Object getValueAt(int row, int column)
	{
		// The cast relies on update() having built every row as a DDCtReplicateRow.
		DDCtReplicateRow repRow = (DDCtReplicateRow)this.filteredRowList.get(row);
		return repRow.getValueAt(column);
	}
	

	/**
	 * For each coordinate, finds the first filtered row whose sample and probe match a group that
	 * contains the well at that coordinate. The labeled break stops at that first row, so a well
	 * shared by several rows maps to only one of them. The TreeSet removes duplicates and keeps
	 * the indices in ascending order. Example: wells matching rows 4, 2 and 4 give [2, 4].
	 */
	public int[] getRowIndicesForGridCoordinates(GridCoordinate[] coordinates) {
		Set<Integer> rowIndices = new TreeSet<Integer>(); // Automatically sorts
		
		IPlate plate = mExperiment.getPlate();
		for (int i = 0; i < coordinates.length; i++) {
			IWell well = plate.getWell(coordinates[i]);
			int rowCount = getRowCount();
			out: for (int j = 0; j < rowCount; j++) {
				for (IReplicateGroup repGroup : Collections.unmodifiableList(mRepGroups)) {
					IDetector[] detectors = repGroup.getDetectors();
					for (int k = 0; k < detectors.length; k++) {
						String detectorName = detectors[k].getName();
						if (this.filteredRowList.get(j).getSampleName().equals(repGroup.getSampleName())
								&& this.filteredRowList.get(j).getProbeName().equals(detectorName)
								&& repGroup.getWells().contains(well)) {
							rowIndices.add(j);
							break out;
						}
					}
				}
			}
		}
		// Copies the sorted set into an int array in ascending order.
		int size = rowIndices.size();
		int[] rowIndicesAsArray = new int[size];
		int i = 0;
		for (Iterator iterator = rowIndices.iterator(); iterator.hasNext();) {
			rowIndicesAsArray[i++] = ((Integer)iterator.next()).intValue();
		}
		
		return rowIndicesAsArray;
	}

}
