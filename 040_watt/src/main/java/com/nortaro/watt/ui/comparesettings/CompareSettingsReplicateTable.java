/*
 * Shows one row per sample and probe replicate and, for each compared analysis settings object,
 * seven computed values from that object's session results. The outer SortableTable wraps the
 * inner ReplicatesTableModel in a sorting model and converts between view rows and model rows for
 * selection. The model listens for CompareSettingsEvent and rebuilds itself through update(). Rows
 * are kept twice: rows holds every replicate, and filteredRowList holds those currently shown
 * after filtering or display restriction. Every row index passed into the model refers to
 * filteredRowList. The per-settings efficiency and advanced flag lists live on the outer table,
 * but the inner classes fill and read them, and they must be refreshed before column names or
 * values are requested.
 */
package com.nortaro.watt.ui.comparesettings;

import com.nortaro.algorithms.sds.expression.model.impl.AssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.algorithms.sds.expression.model.rq.impl.RelativeQuantitationResults;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.filterable.FilterHelper;
import com.nortaro.sds.platform.filterable.FilterItem;
import com.nortaro.sds.platform.filterable.FilterItemAttribute;
import com.nortaro.sds.platform.filterable.IFilterHelper;
import com.nortaro.sds.platform.filterable.IFilterable;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.table.TableRowHeaderModel;
import com.nortaro.sds.platform.swing.util.DoubleRenderer;
import com.nortaro.sds.study.shared.IStudy;
import com.nortaro.watt.event.CompareSettingsEvent;
import com.nortaro.watt.event.GenericEventException;
import com.nortaro.watt.event.IStudyEventListener;
import com.nortaro.watt.model.analysis.AnalysisProtocolUtil;
import com.nortaro.watt.study.StudyEditorManager;
import com.jidesoft.grid.DefaultMultiTableModel;
import com.jidesoft.grid.MultiTableModel;
import com.jidesoft.grid.SortableTable;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

/**
 * Every IFilterable and selection method forwards to mModel, so filtering and display restriction
 * change the model's row list, not the sorting wrapper.
 */
public class CompareSettingsReplicateTable extends SortableTable implements IFilterable{

	private static final long serialVersionUID = 3862273707886033517L;

	/**
	 * Order matches COL_ROW_NUM, COL_SAMPLE and COL_PROBE. The localized text is looked up once,
	 * when the class is loaded.
	 */
	private static final String[] HEADER_COLUMN_NAMES = {
        I18nHelper.getMessage(CompareSettingsReplicateTable.class, "CompareSettingsReplicateTable.ReplicatesTableModel.RowNumber"),
		I18nHelper.getMessage(CompareSettingsReplicateTable.class, "CompareSettingsReplicateTable.ReplicatesTableModel.Sample"),
		I18nHelper.getMessage(CompareSettingsReplicateTable.class, "CompareSettingsReplicateTable.ReplicatesTableModel.Probe")};
	
	/**
	 * In each of the four name arrays, a position matches a MULTICOL_* constant. This set is used
	 * when a settings object neither uses efficiency nor is advanced.
	 */
	private static final String[] MULTI_COLUMN_BASIC_NAMES = {
		I18nHelper.getMessage(CompareSettingsReplicateTable.class, "CompareSettingsReplicateTable.ReplicatesTableModel.CtMean"),
		I18nHelper.getMessage(CompareSettingsReplicateTable.class, "CompareSettingsReplicateTable.ReplicatesTableModel.dCtMean"),
		I18nHelper.getMessage(CompareSettingsReplicateTable.class, "CompareSettingsReplicateTable.ReplicatesTableModel.dCtSD"),
		I18nHelper.getMessage(CompareSettingsReplicateTable.class, "CompareSettingsReplicateTable.ReplicatesTableModel.ddCt"),
		I18nHelper.getMessage(CompareSettingsReplicateTable.class, "CompareSettingsReplicateTable.ReplicatesTableModel.Rq"),
		I18nHelper.getMessage(CompareSettingsReplicateTable.class, "CompareSettingsReplicateTable.ReplicatesTableModel.RqMin"),
		I18nHelper.getMessage(CompareSettingsReplicateTable.class, "CompareSettingsReplicateTable.ReplicatesTableModel.RqMax")
	};
	
	/**
	 * Differs from the basic set only at positions 1 and 2, which use the NQ keys. getColumnName
	 * picks it when usesEfficiency is true and the settings are not advanced.
	 */
	private static final String[] MULTI_COLUMN_BASIC_EFF_NAMES = {
		I18nHelper.getMessage(CompareSettingsReplicateTable.class, "CompareSettingsReplicateTable.ReplicatesTableModel.CtMean"),
		I18nHelper.getMessage(CompareSettingsReplicateTable.class, "CompareSettingsReplicateTable.ReplicatesTableModel.NQMean"),
		I18nHelper.getMessage(CompareSettingsReplicateTable.class, "CompareSettingsReplicateTable.ReplicatesTableModel.NQSD"),
		I18nHelper.getMessage(CompareSettingsReplicateTable.class, "CompareSettingsReplicateTable.ReplicatesTableModel.ddCt"),
		I18nHelper.getMessage(CompareSettingsReplicateTable.class, "CompareSettingsReplicateTable.ReplicatesTableModel.Rq"),
		I18nHelper.getMessage(CompareSettingsReplicateTable.class, "CompareSettingsReplicateTable.ReplicatesTableModel.RqMin"),
		I18nHelper.getMessage(CompareSettingsReplicateTable.class, "CompareSettingsReplicateTable.ReplicatesTableModel.RqMax")
	};
	
	/**
	 * Position 2 uses the SE key, matching getValueAt, which returns the delta Ct standard error
	 * instead of SD for advanced settings.
	 */
	private static final String[] MULTI_COLUMN_ADVANCED_NAMES = {
		I18nHelper.getMessage(CompareSettingsReplicateTable.class, "CompareSettingsReplicateTable.ReplicatesTableModel.CtMean"),
		I18nHelper.getMessage(CompareSettingsReplicateTable.class, "CompareSettingsReplicateTable.ReplicatesTableModel.dCtMean"),
		I18nHelper.getMessage(CompareSettingsReplicateTable.class, "CompareSettingsReplicateTable.ReplicatesTableModel.dCtSE"),
		I18nHelper.getMessage(CompareSettingsReplicateTable.class, "CompareSettingsReplicateTable.ReplicatesTableModel.ddCt"),
		I18nHelper.getMessage(CompareSettingsReplicateTable.class, "CompareSettingsReplicateTable.ReplicatesTableModel.Rq"),
		I18nHelper.getMessage(CompareSettingsReplicateTable.class, "CompareSettingsReplicateTable.ReplicatesTableModel.RqMin"),
		I18nHelper.getMessage(CompareSettingsReplicateTable.class, "CompareSettingsReplicateTable.ReplicatesTableModel.RqMax")
	};
	
	/**
	 * Combines both variants: NQ keys at positions 1 and 2, with SE at position 2. Chosen when
	 * settings are both advanced and use efficiency.
	 */
	private static final String[] MULTI_COLUMN_ADVANCED_EFF_NAMES = {
		I18nHelper.getMessage(CompareSettingsReplicateTable.class, "CompareSettingsReplicateTable.ReplicatesTableModel.CtMean"),
		I18nHelper.getMessage(CompareSettingsReplicateTable.class, "CompareSettingsReplicateTable.ReplicatesTableModel.NQMean"),
		I18nHelper.getMessage(CompareSettingsReplicateTable.class, "CompareSettingsReplicateTable.ReplicatesTableModel.NQSE"),
		I18nHelper.getMessage(CompareSettingsReplicateTable.class, "CompareSettingsReplicateTable.ReplicatesTableModel.ddCt"),
		I18nHelper.getMessage(CompareSettingsReplicateTable.class, "CompareSettingsReplicateTable.ReplicatesTableModel.Rq"),
		I18nHelper.getMessage(CompareSettingsReplicateTable.class, "CompareSettingsReplicateTable.ReplicatesTableModel.RqMin"),
		I18nHelper.getMessage(CompareSettingsReplicateTable.class, "CompareSettingsReplicateTable.ReplicatesTableModel.RqMax")
	};
		
	protected IStudy mStudy;
	protected ReplicatesTableModel mModel;
	protected CompareSettingsStyledSortableTableModel mSortableModel;
	protected CompareSettingsManager mSettingsMgr;
	/**
	 * Both lists hold one entry per settings object, in getSettingsObjects order. Position i
	 * describes settings i. updateSetupFlags rebuilds them, and getColumnName, update and both
	 * getValueAt methods read them. Their initializers run before the constructor body, so they
	 * exist when the model's constructor calls update().
	 */
	protected List<Boolean> mSettingsUseEfficiency = new ArrayList<Boolean>();
	protected List<Boolean> mSettingsAdvanced = new ArrayList<Boolean>();

	/**
	 * The model is built first because its constructor already loads the rows. With
	 * AUTO_RESIZE_OFF, columns keep their own widths and do not shrink to fit, since the column
	 * count grows by seven per settings object.
	 */
	public CompareSettingsReplicateTable(IStudy study, CompareSettingsManager csm) {
		mStudy = study;
		mSettingsMgr = csm;
		mModel = new ReplicatesTableModel(mStudy, csm);
		mSortableModel = new CompareSettingsStyledSortableTableModel(mModel);
		setModel(mSortableModel);
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		setDefaultRenderer(Double.class,  new DoubleRenderer());
		getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}
	
	
	/**
	 * Returns true as soon as one value in the efficiency map parses to a number other than 1.0.
	 * Unparsable values are skipped, and a null or empty map gives false. Example: {"1.0", "0.95"}
	 * gives true, while {"1", "abc"} gives false.
	 */
	public static boolean usesEfficiency(IDDCtAnalysisSettings settings) {
		// if efficiencyMap != null then if any efficiency != 1.0
		Map<String, String> efficiencyMap = settings.getEfficiencyMap();
		if( efficiencyMap != null) {
			for (String effStr : efficiencyMap.values()) {
				try {
					double eff = Double.parseDouble(effStr);
					// Exact comparison: "1", "1.0" and "1.00" all parse to 1.0 and are skipped.
					// "NaN" parses but never equals 1.0, so it counts as using efficiency.
					if( eff == 1.0)
						continue;
					else
						return true;
				} catch(Exception e) {
					// unrecognized efficiency value, ignore it
				}
			}
		}
		return false;
	}
	
	public MultiTableModel getTheModel() {
		return mSortableModel;
	}
	
	/**
	 * Builds a new JTable around a new TableRowHeaderModel on every call, so callers should keep
	 * the result instead of calling this repeatedly.
	 */
	public JTable getRowHeader() {
		return new JTable(new TableRowHeaderModel(mModel));
	}
	
	/**
	 * Returns the identifiers of the selected rows as they are currently shown. Duplicate rows
	 * collapse in the returned set.
	 */
	public Set<AssayIdentifier> getSelectedAssays(){
		// Translate selected rows into actual model rows
		int[] rows = getSelectedRows();
		int[] actualRows = new int[rows.length];
		// Sorting reorders view rows, so each selected view row is mapped back to its index in the
		// model's filtered list before the model looks it up.
		for(int i = 0;i<rows.length;i++)
			actualRows[i] = getActualRowAt(rows[i]);
		return mModel.getAssayIdentifiers(actualRows);
	}
	
	public void setSelectedAssays(Set<AssayIdentifier> replicates) {
		// Replicates absent from the current filtered list are silently not selected.
		getSelectionModel().clearSelection();
		Set<Integer> indices = mModel.getIndices(replicates);
		// getSortedRowAt converts each model index to its view position, and each row is added as
		// its own one-row interval because the matches need not be adjacent.
		for( int i : indices)
			addRowSelectionInterval(getSortedRowAt(i),getSortedRowAt(i));
	}
	
	public void setDisplayReplicates(Set<AssayIdentifier> replicates) {
		mModel.setDisplayReplicates(replicates);
	}
	
	/**
	 * A null index array asks the model for every row currently in its filtered list.
	 */
	public Set<AssayIdentifier> getFilteredAssays(){
		return mModel.getAssayIdentifiers(null);
	}
	
	public void setFilter(FilterItemAttribute[] attrs) {
		mModel.setFilter(attrs);
	}
	
	public FilterItemAttribute[] getFilter() {
		return mModel.getFilter();
	}
	
	public FilterItem[] getFilterTypes() {
		return mModel.getFilterTypes();
	}

	
	/**
	 * Column layout: three header columns, then for each metric a block with one column per
	 * settings object. Metrics vary slowest, so column = 3 + metric * settingsCount +
	 * settingsIndex.
	 */
	class ReplicatesTableModel extends DefaultMultiTableModel implements IFilterHelper, IStudyEventListener {
		
		private static final long serialVersionUID = -3254937336132075064L;

		// Static columns
		static final int COL_ROW_NUM = 0;
		static final int COL_SAMPLE = 1;
		static final int COL_PROBE = 2;
		static final int NUM_HEADER_COLS = 3;
		
		// Multi columns
		static final int MULTICOL_CT_MEAN = 0;
		static final int MULTICOL_DELTA_CT_MEAN = 1;
		static final int MULTICOL_DELTA_CT_SD_OR_SE = 2;
		static final int MULTICOL_DELTA_DELTA_CT = 3;
		static final int MULTICOL_RQ = 4;
		static final int MULTICOL_RQ_MIN = 5;
		static final int MULTICOL_RQ_MAX = 6;
		/**
		 * Metric count per settings object. getColumnCount returns NUM_HEADER_COLS + settingsCount
		 * * NUM_MULTICOLS.
		 */
		static final int NUM_MULTICOLS = 7;
		
		protected IStudy mStudy;
		protected CompareSettingsManager mSettingsMgr;
		/**
		 * Full replicate list, rebuilt by update(). Filtering and display restriction copy from it
		 * and never shrink it.
		 */
		protected List<ReplicateRow> rows = new ArrayList<ReplicateRow>(); // not filtered
		
		/**
		 * Field initializers have already set mFilters to null, so the update() call at the end
		 * builds rows and then creates filteredRowList with no filter. The listener is registered
		 * first so later CompareSettingsEvents reach handleEvent.
		 */
		public ReplicatesTableModel(IStudy study, CompareSettingsManager csm) {
			mStudy = study;
			mSettingsMgr = csm;
			StudyEditorManager.instance().registerStudyEventListener(mStudy, this);		// register as CompareSettingsEvent listener
			update();
		}
		
		public int getColumnType(int column) {
			// 0 = regular column, 1 = header column
			int result = 0;
			if( column < NUM_HEADER_COLS)
				result = 1;
			
			return result;
		}

		/**
		 * Every column belongs to table 0, so header and regular columns share one table model.
		 */
		public int getTableIndex(int column) {
			return 0;
		}

		
		/**
		 * Example with 3 settings objects and column 10: 10 - 3 = 7, 7 / 3 = 2 selects the SD or
		 * SE metric, and 7 % 3 = 1 selects the second settings. "2" is passed to MessageFormat as
		 * argument {0}.
		 */
		public String getColumnName(int column) {
			String result = null;
			
			if( column < NUM_HEADER_COLS)
				result = HEADER_COLUMN_NAMES[column];
			else {
				int numSettings = mSettingsMgr.getSettingsObjects().size();
				int col = (column-NUM_HEADER_COLS) / numSettings;
				int index = (column-NUM_HEADER_COLS) % numSettings;
				Object[] args = new String[] { Integer.toString(index+1) };
				// The name array depends on that settings object's flags, so different settings
				// can label the same metric differently, for example dCt SD beside NQ SE.
				boolean useEfficiency = mSettingsUseEfficiency.get(index);
				boolean isAdvanced = mSettingsAdvanced.get(index);
				String [] header = useEfficiency ?
						(isAdvanced ? MULTI_COLUMN_ADVANCED_EFF_NAMES : MULTI_COLUMN_BASIC_EFF_NAMES)
						: (isAdvanced ? MULTI_COLUMN_ADVANCED_NAMES : MULTI_COLUMN_BASIC_NAMES);
				result = MessageFormat.format(header[col], args);
			}
			
			return result;
		}

		
		/**
		 * Metric columns are declared Double so the table's DoubleRenderer and sorting treat them
		 * as numbers. getValueAt can still return "" for missing values.
		 */
		public Class getColumnClass(int column) {
			if( column < NUM_HEADER_COLS)
				return String.class;
			else
				return Double.class;
		}

		
		/**
		 * The table is read-only: no cell is editable, and setValueAt below discards any value.
		 */
		public boolean isCellEditable(int row, int column) {
			return false;
		}

		
		public void setValueAt(Object aValue, int row, int column) {
		}
		
		/**
		 * Clears both lists before refilling them, so their size always equals the current number
		 * of settings objects.
		 */
		private void updateSetupFlags() {
			mSettingsUseEfficiency.clear();
			mSettingsAdvanced.clear();
			
			// Record the efficiency and advanced flags for each settings object
			for (CompareSettingsObject cso : mSettingsMgr.getSettingsObjects())  {
				IDDCtAnalysisSettings settings = cso.getAnalysisProtocol().getDDCtAnalysisSettings();
				mSettingsUseEfficiency.add(CompareSettingsReplicateTable.usesEfficiency(settings));
				mSettingsAdvanced.add(settings.isAdvanced());
			}
		}
		
		/**
		 * For every replicate in the first settings object's results, update looks up the same
		 * replicate in each settings object's results. It appends that object's values to the row
		 * in settings order, so list position i in a ReplicateRow belongs to settings i.
		 */
		public void update() {
			// Update the flags for each setup (must be done before the column headers are requested)
			updateSetupFlags();
			
			rows.clear();
			// The row set comes only from settings 0, and get(0) requires at least one settings
			// object. A replicate that appears only in later settings gets no row.
			RelativeQuantitationResults rqs = (RelativeQuantitationResults) mSettingsMgr.getSettingsObjects().get(0).getSession().getResults();
			List <? extends IStudyResult> studyResults = rqs.getStudyResults();
			for(IStudyResult replicate : studyResults) {
				ReplicateRow row = new ReplicateRow(replicate.getSampleName(), replicate.getProbeName());
				// collect the values of this replicate from every settings object
				List<CompareSettingsObject> csoList = mSettingsMgr.getSettingsObjects();
				for( int index = 0; index < csoList.size(); index++) {
					CompareSettingsObject cso = csoList.get(index);
					rqs = (RelativeQuantitationResults) cso.getSession().getResults();
					// Looks up this settings object's result for the same replicate, because each
					// settings object has its own session results.
					IStudyResult studyResult = rqs.getStudyResult(replicate);
					IAnalysisProtocol currentProtocol = cso.getAnalysisProtocol();
					
					// Uses the protocol's calibrator name when it is non-null and non-empty.
					// Otherwise it falls back to the first calibrator name in this settings
					// object's results.
					String calibName = AnalysisProtocolUtil.getCalibratorName(currentProtocol);
					String calibratorName = null;
					if(calibName != null && calibName.length() != 0) {
						calibratorName = calibName;
					}
					else {
						calibratorName = rqs.getCalibratorNames().get(0);
					}
					
					// The setters append, so these eight calls add exactly one value per settings
					// object to each list and keep all lists the same length.
					row.setCtMean(studyResult.getCTMean());
					row.setDeltaCtMean(studyResult.getDeltaCTStats().getMean());
					row.setDeltaCtSD(studyResult.getDeltaCTStats().getSD());
					row.setDeltaCtSE(studyResult.getDeltaCTStats().getStdError());
					// With efficiency, ddCt is stored as null, and getValueAt shows it as an empty
					// cell. RQ and its bounds are still taken from the calibrator result.
					row.setDeltaDeltaCt(mSettingsUseEfficiency.get(index) ? null : studyResult.getRQResult(calibratorName).getDDCt());
					row.setRq(studyResult.getRQResult(calibratorName).getRQ());
					row.setRqMin(studyResult.getRQResult(calibratorName).getRQMin());
					row.setRqMax(studyResult.getRQResult(calibratorName).getRQMax());
				}
				rows.add(row);
			}
			// Rebuilds filteredRowList from the new rows and applies the stored filter again. A
			// previous setDisplayReplicates restriction is not kept.
			setFilter(mFilters);		// reapply any filters
			// A HEADER_ROW event signals a structure change, so the table reads the column count
			// and names again, which change with the number and flags of settings.
			fireTableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
		}
		
		/**
		 * Indices must be positions in filteredRowList, that is, model rows after filtering, not
		 * view rows. The returned ReplicateRow objects serve as AssayIdentifiers.
		 */
		public Set<AssayIdentifier> getAssayIdentifiers(int []indices){
			HashSet<AssayIdentifier> result = new HashSet<AssayIdentifier>();
			if( indices == null) {
				// return all
				for (int index=0; index<getRowCount(); index ++) 
					result.add(filteredRowList.get(index));
			} else {
				// return indices
				for (int index : indices) 
					result.add(filteredRowList.get(index));
			}
			return result;
		}
		
		/**
		 * Returns positions in filteredRowList whose row the given set contains, according to the
		 * set's own contains test.
		 */
		public Set<Integer> getIndices(Set<AssayIdentifier> replicates){
			Set<Integer> result = new HashSet<Integer>();
			for(int i = 0;i<filteredRowList.size();i++) {
				AssayIdentifier sai = filteredRowList.get(i);
				if( replicates.contains(sai))
					result.add(i);
			}
			return result;
		}
		
		/**
		 * setFilter(null) drops the stored filter and reseeds filteredRowList with every row. Rows
		 * not in the set are then removed, and a null set leaves the table empty. The restriction
		 * is not stored, so the next setFilter or update rebuilds from rows.
		 */
		public void setDisplayReplicates(Set<AssayIdentifier> replicates) {
			// Clear any filter
			setFilter(null);
			// Remove those not in list
			Iterator<ReplicateRow> iter = filteredRowList.iterator();
			while(iter.hasNext()) {
				ReplicateRow row = iter.next();
				AssayIdentifier sai = row;
				if( replicates == null || !replicates.contains(sai)) {
					iter.remove();
				}
			}
			fireTableDataChanged();
		}
		
		///////////////////////////////////////////
		// Filtering
		//////////////////////////////////////////

		protected FilterItem[] mFilterTypes = null;
		protected FilterItemAttribute[] mFilters = null;
		/**
		 * Stays null until the first setFilter. handleEvent also sets it back to null just before
		 * update() rebuilds it.
		 */
		protected List<ReplicateRow> filteredRowList; // result of filtering
		
		/**
		 * Before filteredRowList exists, the row count comes from the superclass.
		 */
		public int getRowCount() {
			if (filteredRowList == null)
				return super.getRowCount();
			else
				return filteredRowList.size();
		}

		
		/**
		 * Example: two settings objects give 3 + 2 * 7 = 17 columns.
		 */
		public int getColumnCount() {
			// Static columns plus multi copies of the settings
			return NUM_HEADER_COLS + mSettingsMgr.getSettingsObjects().size()*NUM_MULTICOLS;
		}

		
		/**
		 * The row number column returns null here, which ends up as "". Metric columns use the
		 * same metric and settings split as getColumnName.
		 */
		public Object getValueAt(int row, int column) {
			Object result = null;
			if( column == COL_ROW_NUM) {
				// the row number column has no value of its own
			} else if( column == COL_SAMPLE) {
				result = filteredRowList.get(row).getSampleName();
			} else if( column == COL_PROBE) {
				result = filteredRowList.get(row).getProbeName();
			} else {
				int numSettings = mSettingsMgr.getSettingsObjects().size();
				int col = (column-NUM_HEADER_COLS) / numSettings;
				int index = (column-NUM_HEADER_COLS) % numSettings;
				switch(col) {
					case MULTICOL_CT_MEAN:
						result = filteredRowList.get(row).getCtMean().get(index);
						break;
					case MULTICOL_DELTA_CT_MEAN:
						result = filteredRowList.get(row).getDeltaCtMean().get(index);
						break;
					case MULTICOL_DELTA_CT_SD_OR_SE:
						// Advanced settings show the delta Ct standard error, and other settings
						// show the SD, matching the header chosen in getColumnName.
						result = mSettingsAdvanced.get(index) ? filteredRowList.get(row).getDeltaCtSE().get(index) : filteredRowList.get(row).getDeltaCtSD().get(index);
						break;
					case MULTICOL_DELTA_DELTA_CT:
						result = filteredRowList.get(row).getDeltaDeltaCt().get(index);
						break;
					case MULTICOL_RQ:
						result = filteredRowList.get(row).getRq().get(index);
						break;
					case MULTICOL_RQ_MIN:
						result = filteredRowList.get(row).getRqMin().get(index);
						break;
					case MULTICOL_RQ_MAX:
						result = filteredRowList.get(row).getRqMax().get(index);
						break;
				}
			}
			// Null values, such as ddCt for efficiency settings, and NaN results are shown as
			// empty strings instead of numbers.
			if( result == null || (result instanceof Double && Double.isNaN((Double) result)))
				result = "";
			return result;
		}
		
		
		/**
		 * Filtering always starts from the full rows list, so filters replace each other instead
		 * of stacking. A null attrs shows every row.
		 */
		public void setFilter(FilterItemAttribute[] attrs) {
			mFilters = attrs;
			// seed filteredRows
			filteredRowList = new ArrayList<ReplicateRow>();
			// The list is seeded before applyFilters because FilterHelper reads values back
			// through getFilterDataCount and getFilterDataValueAt, which use filteredRowList. The
			// returned indices therefore refer to the full, unfiltered order.
			filteredRowList.addAll(rows);
			
			// Apply the filters
			if( attrs != null) {
				int[] filteredRows = FilterHelper.applyFilters(attrs, this);

				// convert from filtered row indices to the rows themselves
				// create a temporary tempList to hold the results so we can force a full refresh of the data
				ArrayList<ReplicateRow> newlist = new ArrayList<ReplicateRow>();
				for (int i=0;i<filteredRows.length;i++) {
					int rowIndex = filteredRows[i];
					ReplicateRow row = filteredRowList.get(rowIndex);
					newlist.add(row);
				}
				filteredRowList.clear();
				filteredRowList.addAll(newlist);
			}
			fireTableDataChanged();
		}
		
		
		public FilterItemAttribute[] getFilter() {
			return mFilters;
		}
		
		
		/**
		 * Built on the first call and then reused; update() does not reset it. Each item describes
		 * one column after the row number column, with its class and header name, and
		 * setColumnNumber records the model column.
		 */
		public FilterItem[] getFilterTypes() {
			if(mFilterTypes == null) {
				mFilterTypes = new FilterItem[getColumnCount() - 1];

				// Ignore first (row number) column
				for (int c = 0; c < getColumnCount()-1; c++) {
					FilterItem fi = new FilterItem(getColumnClass(c+1), getColumnName(c+1), null);
					Object[] values = null;
					if( getColumnClass(c+1) == Boolean.class) {
						values = new Boolean[] { new Boolean(true), new Boolean(false)};
						fi.setDefaultValues(values);
					}
					// Offset from the actual column
					fi.setColumnNumber(c+1);
					mFilterTypes[c] = fi;
				}
			}
			
			return mFilterTypes;
		}

		
		/**
		 * Falls back to getRowCount when filteredRowList has not been created yet.
		 */
		public int getFilterDataCount() {
			if( filteredRowList == null)
				return getRowCount();
			else
				return filteredRowList.size();
		}

		
		/**
		 * The column is found by the item's name. The value comes from ReplicateRow.getValueAt, so
		 * filters see raw Doubles, including null and NaN, not the "" shown in the table.
		 */
		public Object getFilterDataValueAt(FilterItem item, int row) {
			ReplicateRow replicateRow = filteredRowList.get(row);
			return replicateRow.getValueAt(getColumnIndex(item.getName()));
		}
		
		
		/**
		 * Linear search over the current header names. The first column whose name is equal wins,
		 * and -1 means no match.
		 */
		public int getColumnIndex( String columnName) {
			// Find the column by name
			for( int i = 0; i < getColumnCount(); i++) {
				if( getColumnName(i).equals(columnName))
					return i;
			}
			return -1;
		}
		
		
		/**
		 * The rebuild is queued with invokeLater, so the model changes and the events it fires run
		 * on the Swing event thread. Events of other types are ignored.
		 */
		public void handleEvent(EventObject event) throws GenericEventException {
			if( event instanceof CompareSettingsEvent) {
				SwingUtilities.invokeLater(new Runnable() { public void run(){filteredRowList.clear(); filteredRowList = null; update();}});
			}
		}
	}

		
	/**
	 * Identified by sample and probe through the AssayIdentifier superclass. Each metric list
	 * holds one value per settings object, in the order update() appended them.
	 */
	class ReplicateRow extends AssayIdentifier{
		private String sample;
		private String probe;
		
		private ArrayList <Double> CtMean = new ArrayList <Double>();
		private ArrayList <Double> DeltaCtMean = new ArrayList <Double>();
		private ArrayList <Double> DeltaCtSD = new ArrayList <Double>();
		private ArrayList <Double> DeltaCtSE = new ArrayList <Double>();
		private ArrayList <Double> DeltaDeltaCt = new ArrayList <Double>();
		private ArrayList <Double> Rq = new ArrayList <Double>();
		private ArrayList <Double> RqMin = new ArrayList <Double>();
		private ArrayList <Double> RqMax = new ArrayList <Double>();	
		private ArrayList <Boolean> advanced = new ArrayList <Boolean>();

		public ReplicateRow (String sample, String probe) {
			super(sample, probe);
			this.sample = sample;
			this.probe = probe;
		}
		
		public ArrayList <Double> getCtMean() {
			return CtMean;
		}
		/**
		 * Each set method appends rather than replaces, so calling it once per settings object
		 * builds the per-settings list. Calling it again would shift every later index.
		 */
		public void setCtMean(Double ctMean) {
			this.CtMean.add(ctMean);
		}
		public ArrayList <Double> getDeltaCtMean() {
			return DeltaCtMean;
		}
		public void setDeltaCtMean(Double deltaCtMean) {
			this.DeltaCtMean.add(deltaCtMean);
		}
		public ArrayList <Double> getDeltaCtSD() {
			return DeltaCtSD;
		}
		public void setDeltaCtSD(Double deltaCtSD) {
			this.DeltaCtSD.add(deltaCtSD);
		}
		public ArrayList <Double> getDeltaCtSE() {
			return DeltaCtSE;
		}
		public void setDeltaCtSE(Double deltaCtSE) {
			this.DeltaCtSE.add(deltaCtSE);
		}
		public ArrayList <Double> getDeltaDeltaCt() {
			return DeltaDeltaCt;
		}
		public void setDeltaDeltaCt(Double deltaDeltaCt) {
			this.DeltaDeltaCt.add(deltaDeltaCt);
		}
		public String getProbe() {
			return probe;
		}
		/**
		 * setProbe and setSample change only the fields that getProbe and getSample return.
		 */
		public void setProbe(String probe) {
			this.probe = probe;
		}
		public ArrayList <Double> getRq() {
			return Rq;
		}
		public void setRq(Double rq) {
			this.Rq.add(rq);
		}
		public ArrayList <Double> getRqMax() {
			return RqMax;
		}
		public void setRqMax(Double rqMax) {
			this.RqMax.add(rqMax);
		}
		public ArrayList <Double> getRqMin() {
			return RqMin;
		}
		public void setRqMin(Double rqMin) {
			this.RqMin.add(rqMin);
		}
		public String getSample() {
			return sample;
		}
		public void setSample(String sample) {
			this.sample = sample;
		}
		
		/**
		 * Mirrors the model's getValueAt for the sample, probe and metric columns, but returns raw
		 * values without turning null or NaN into "". It reads the outer table's settings manager
		 * and advanced flags.
		 */
		public Object getValueAt(int column) {
			Object result = null;
			if( column == ReplicatesTableModel.COL_SAMPLE) {
				result = getSample();
			} else if( column == ReplicatesTableModel.COL_PROBE) {
				result = getProbe();
			} else {
				int numSettings = mSettingsMgr.getSettingsObjects().size();
				int col = (column-ReplicatesTableModel.NUM_HEADER_COLS) / numSettings;
				int index = (column-ReplicatesTableModel.NUM_HEADER_COLS) % numSettings;
				switch(col) {
					case ReplicatesTableModel.MULTICOL_CT_MEAN:
						result = getCtMean().get(index);
						break;
					case ReplicatesTableModel.MULTICOL_DELTA_CT_MEAN:
						result = getDeltaCtMean().get(index);
						break;
					case ReplicatesTableModel.MULTICOL_DELTA_CT_SD_OR_SE:
						result = mSettingsAdvanced.get(index) ? getDeltaCtSE().get(index) : getDeltaCtSD().get(index);
						break;
					case ReplicatesTableModel.MULTICOL_DELTA_DELTA_CT:
						result = getDeltaDeltaCt().get(index);
						break;
					case ReplicatesTableModel.MULTICOL_RQ:
						result = getRq().get(index);
						break;
					case ReplicatesTableModel.MULTICOL_RQ_MIN:
						result = getRqMin().get(index);
						break;
					case ReplicatesTableModel.MULTICOL_RQ_MAX:
						result = getRqMax().get(index);
						break;
				}
			}
			return result;
		}
	}
}
