package com.nortaro.watt.study;

import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.algorithms.sds.expression.model.impl.AssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.filterable.FilterItem;
import com.nortaro.sds.platform.filterable.FilterItemAttribute;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.tristate.TriState;
import com.nortaro.watt.event.AnalysisCompletedEvent;
import com.nortaro.watt.event.AnalysisDirtyEvent;
import com.nortaro.watt.event.GenericEventException;
import com.nortaro.watt.event.IStudyEventListener;
import com.nortaro.watt.event.StudyFilterChangedEvent;
import com.nortaro.watt.filter.IStudyFilterHelper;
import com.nortaro.watt.model.study.StudyUtils;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.model.study.WattWellResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

/** Table model for the biological replicate results table. */
public class BioReplicatesResultsTableModel extends AbstractTableModel
    implements IStudyEventListener, IStudyFilterHelper {
  /** serialVersionUID. */
  private static final long serialVersionUID = 4038806652484172271L;

  /**
   * Message keys are prefixed, so the same key under another table prefix does not collide.
   */
  private static String loadMsg(String key) {
    return I18nHelper.getMessage(
        BioReplicatesResultsTableModel.class,
        "BioReplicateResultsTable.BioReplicatesTableModel." + key);
  }

  private static final String OMIT_REPLICATE = loadMsg("OmitBiorep");

  private static final String NUM_REPS = loadMsg("NumberOfReps");

  private static final String COLUMN_NAME_OMIT = loadMsg("Omit");

  private static final String COLUMN_NAME_BIOGROUP = loadMsg("Biogroup");

  /** Name for the Target column. */
  private static final String COLUMN_NAME_PROBE = loadMsg("Probe");

  private static final String COLUMN_NAME_NUMBER = loadMsg("Number");

  /** Ct Mean column name. */
  private static final String COLUMN_NAME_CT_MEAN = loadMsg("CtMean");

  /** DeltaCtMean column name. */
  private static final String COLUMN_NAME_DELTA_CT_MEAN = loadMsg("dCtMean");

  /** DeltaCt Standard Deviation column name. */
  private static final String COLUMN_NAME_DELTA_CT_SD = loadMsg("dCtSD");

  /** DeltaCt Standard Error column name. */
  private static final String COLUMN_NAME_DELTA_CT_SE = loadMsg("dCtSE");

  /** Quantity (Qty) Mean column name. */
  private static final String COLUMN_NAME_QTY_MEAN = loadMsg("QtyMean");

  /** Normalized Qty Mean column name. */
  private static final String COLUMN_NAME_NORM_QTY_MEAN = loadMsg("NormalizedQtyMean");

  /** Normalized Qty Standard Deviation column name. */
  private static final String COLUMN_NAME_NORM_QTY_SD = loadMsg("NormalizedQtySD");

  /** Normalized Qty Standard Error column name. */
  private static final String COLUMN_NAME_NORM_QTY_SE = loadMsg("NormalizedQtySE");

  /** DElTA DeltaCt column name. */
  private static final String COLUMN_NAME_DELTA_DELTA_CT = loadMsg("ddCt");

  /** Relative Quantity (RQ) column name. */
  private static final String COLUMN_NAME_RQ = loadMsg("Rq");

  /** Relative Quantity Minimum (RQMin) column name. */
  private static final String COLUMN_NAME_RQ_MIN = loadMsg("RqMin");

  /** Relative Quantity Maximum (RQMax) column name. */
  private static final String COLUMN_NAME_RQ_MAX = loadMsg("RqMax");

  /** Collection of columns when showing standard deviations and no efficiency correction. */
  private static final String[] COLUMN_NAMES_SD = {
    COLUMN_NAME_OMIT,
    COLUMN_NAME_BIOGROUP,
    COLUMN_NAME_PROBE,
    COLUMN_NAME_NUMBER,
    COLUMN_NAME_CT_MEAN,
    COLUMN_NAME_DELTA_CT_MEAN,
    COLUMN_NAME_DELTA_CT_SD,
    COLUMN_NAME_DELTA_DELTA_CT,
    COLUMN_NAME_RQ,
    COLUMN_NAME_RQ_MIN,
    COLUMN_NAME_RQ_MAX
  };

  /** Collection of columns when showing standard errors and no efficiency correction. */
  private static final String[] COLUMN_NAMES_SE = {
    COLUMN_NAME_OMIT,
    COLUMN_NAME_BIOGROUP,
    COLUMN_NAME_PROBE,
    COLUMN_NAME_NUMBER,
    COLUMN_NAME_CT_MEAN,
    COLUMN_NAME_DELTA_CT_MEAN,
    COLUMN_NAME_DELTA_CT_SE,
    COLUMN_NAME_DELTA_DELTA_CT,
    COLUMN_NAME_RQ,
    COLUMN_NAME_RQ_MIN,
    COLUMN_NAME_RQ_MAX
  };

  /** Collection of column classes when not showing any efficiency correction. */
  private static final Class[] COLUMN_CLASSES =
      new Class[] {
        TriState.class,
        String.class,
        String.class,
        Integer.class,
        Double.class,
        Double.class,
        Double.class,
        Double.class,
        Double.class,
        Double.class,
        Double.class
      };

  /**
   * Collection of columns when showing standard deviations and using efficiency correction.
   *
   * <p>This is the same as the non-efficiency corrected versions, but with normalized quantity
   * columns and without the DeltaDeltaCt column.
   */
  private static final String[] COLUMN_NAMES_SD_EFF = {
    COLUMN_NAME_OMIT,
    COLUMN_NAME_BIOGROUP,
    COLUMN_NAME_PROBE,
    COLUMN_NAME_NUMBER,
    COLUMN_NAME_CT_MEAN,
    COLUMN_NAME_NORM_QTY_MEAN,
    COLUMN_NAME_NORM_QTY_SD,
    COLUMN_NAME_RQ,
    COLUMN_NAME_RQ_MIN,
    COLUMN_NAME_RQ_MAX
  };

  /**
   * Collection of columns when showing standard errors and using efficiency correction.
   *
   * <p>This is the same as the non-efficiency corrected versions, but with normalized quantity
   * columns and without the DeltaDeltaCt column.
   */
  private static final String[] COLUMN_NAMES_SE_EFF = {
    COLUMN_NAME_OMIT,
    COLUMN_NAME_BIOGROUP,
    COLUMN_NAME_PROBE,
    COLUMN_NAME_NUMBER,
    COLUMN_NAME_CT_MEAN,
    COLUMN_NAME_NORM_QTY_MEAN,
    COLUMN_NAME_NORM_QTY_SE,
    COLUMN_NAME_RQ,
    COLUMN_NAME_RQ_MIN,
    COLUMN_NAME_RQ_MAX
  };

  /**
   * Collection of column classes when using efficiency correction.
   *
   * <p>This is the same as the non-efficiency corrected version, but without the DeltaDeltaCt
   * column.
   */
  private static final Class[] COLUMN_CLASSES_EFF =
      new Class[] {
        TriState.class,
        String.class,
        String.class,
        Integer.class,
        Double.class,
        Double.class,
        Double.class,
        Double.class,
        Double.class,
        Double.class
      };

  /** Reference to the current study this model represents. */
  protected WattStudy mStudy;

  /**
   * All biological replicate results of the study. filteredRowList holds the subset currently
   * shown, and view rows index into that subset.
   */
  protected List<IStudyResult> rows = new ArrayList<IStudyResult>();

  // Filterable Stuff
  protected FilterItem[] mFilterTypes = null;

  protected FilterItemAttribute[] mFilters = null;

  /** list of replicates that pass the filter */
  protected List<IStudyResult> filteredRowList = new ArrayList<IStudyResult>();

  // Value Containers
  protected HashMap<IStudyResult, TriState> mOmitMap = new HashMap<IStudyResult, TriState>();

  /**
   * The sample calibrator, used when checking whether wells may be omitted.
   */
  private String calibratorName;

  /**
   * The biogroup calibrator, used when checking whether an omit cell is editable.
   */
  private String bioCalibratorName;

  private String[] controlNames;

  private boolean mUsesStandardError = false;

  private boolean mUsesEfficiency = false;

  private String[] mColumnNames = null;

  private Class[] mColumnClasses = null;

  /**
   * refreshData runs before the model registers as filter helper and event listener, so the first
   * event already sees loaded rows.
   */
  public BioReplicatesResultsTableModel(WattStudy study) {
    mStudy = study;
    refreshData();
    StudyEditorManager.instance().getEditor(mStudy).getStudyFilter().addFilterHelper(this);
    StudyEditorManager.instance().registerStudyEventListener(mStudy, this);
  }

  /**
   * Returns true as soon as one efficiency parses to a value other than exactly 1.0. Entries that
   * do not parse are skipped, so a null map, an empty map, or a map of only 1.0 or unparseable
   * values gives false.
   */
  public static boolean usesEfficiency(IDDCtAnalysisSettings settings) {
    Map<String, String> efficiencyMap = settings.getEfficiencyMap();
    if (efficiencyMap != null) {
      for (String effStr : efficiencyMap.values()) {
        try {
          double eff = Double.parseDouble(effStr);
          if (eff == 1.0) continue;
          else return true;
        } catch (Exception e) {
        }
      }
    }

    return false;
  }

  /**
   * The arrays are cached until refreshData clears them after the standard error or efficiency
   * flag changes. Position i in each name array must match position i in the class array that
   * getColumnClasses picks.
   */
  public String[] getColumnNames() {
    if (mColumnNames == null)
      if (mUsesStandardError) mColumnNames = mUsesEfficiency ? COLUMN_NAMES_SE_EFF : COLUMN_NAMES_SE;
      else mColumnNames = mUsesEfficiency ? COLUMN_NAMES_SD_EFF : COLUMN_NAMES_SD;
    return mColumnNames;
  }

  /**
   * Only efficiency selects the class array, because the SD and SE variants of a column set have
   * the same length and the same types.
   */
  public Class[] getColumnClasses() {
    if (mColumnClasses == null)
      mColumnClasses = mUsesEfficiency ? COLUMN_CLASSES_EFF : COLUMN_CLASSES;
    return mColumnClasses;
  }

  @Override
  public String getColumnName(int column) {
    return getColumnNames()[column];
  }

  @Override
  public Class<?> getColumnClass(int column) {
    return getColumnClasses()[column];
  }

  @Override
  public boolean isCellEditable(int row, int column) {
    // Only the omit column is editable. Rows of a control probe or of the biogroup calibrator
    // sample are read-only.
    if (COLUMN_NAME_OMIT.equals(getColumnName(column))) {
      IStudyResult result = filteredRowList.get(row);

      // results that are controls are not omit-able
      for (String controlName : controlNames) {
        if (result.getProbeName().equals(controlName)) return false;
      }
      // samples that are the calibrator are not omit-able
      if (result.getSampleName().equals(bioCalibratorName)) return false;

      return true;
    }
    return false;
  }

  public void refreshData() {

    IAnalysisProtocol currentProtocol = mStudy.getAnalysisProtocol();
    // Without a protocol nothing is reloaded, and controlNames and the row lists keep their
    // previous contents.
    if (currentProtocol == null) return;

    IDDCtAnalysisSettings ddctSettings = currentProtocol.getDDCtAnalysisSettings();

    boolean useSE = ddctSettings.isAdvanced();
    boolean useEff = usesEfficiency(ddctSettings);
    // Cached columns are dropped only when a flag actually changes, so the table keeps its column
    // arrays otherwise.
    if (useSE != mUsesStandardError || useEff != mUsesEfficiency) {
      mUsesStandardError = useSE;
      mUsesEfficiency = useEff;

      // clear the cached columns, forcing the update
      mColumnNames = null;
      mColumnClasses = null;
    }

    String controlName = ddctSettings.getEndogenousControl();
    // When the control name equals this marker string, the multi-control list is used. Otherwise
    // the single control is wrapped in a one-element array.
    if (controlName.equals("IDDCtAnalysisSettings.MULTIPLE_CONTROLS"))
      controlNames = ddctSettings.getMultiEndogenousControls();
    else controlNames = new String[] {controlName};

    calibratorName = ddctSettings.getCalibrator();
    bioCalibratorName = ddctSettings.getBiogroupCalibrator();
    // The filter is reset to show every row, and omits are recomputed for that list before
    // listeners learn that the structure changed.
    rows.clear();
    rows.addAll(mStudy.getBioResults());
    filteredRowList.clear();
    filteredRowList.addAll(rows);
    updateOmits();
    fireTableStructureChanged();
  }

  /**
   * Rebuilds the omit state of every shown row from the wells. DESELECTED means no well of the
   * biological replicate is manually omitted, SELECTED means every well is, and MIXED means some
   * are. For example, 2 of 6 wells omitted gives MIXED, and 6 of 6 gives SELECTED.
   */
  public void updateOmits() {

    // Clear
    mOmitMap.clear();

    // Get all wells that are manually omitted
    List<WattWellResult> wellResults = mStudy.getWattResults();
    List<IGexValue> omits = new ArrayList<IGexValue>();
    for (WattWellResult inValue : wellResults) {
      if (inValue.isOmittedManually()) omits.add(inValue);
    }
    // Both well lists handed to getNumWells are sorted with the same comparator.
    Collections.sort(omits, AssayIdentifier.COMPARATOR_FULL);

    for (int row = 0; row < filteredRowList.size(); ++row) {
      TriState omitState;
      IStudyResult bio = filteredRowList.get(row);
      omitState = TriState.DESELECTED; // default to false

      // With no manual omits at all, every row stays DESELECTED and the per-row well lookups are
      // skipped.
      if (omits.size() > 0) {
        // Get all wells for this biological replicate
        HashSet<IStudyResult> biorep = new HashSet<IStudyResult>();
        biorep.add(bio);
        Set<IStudyResult> results = StudyUtils.getResultsForBio(mStudy, biorep);

        // Compare omits to all wells in biological replicate
        int omitCount = StudyUtils.getNumWells(omits, results);
        if (omitCount > 0) {

          // How many wells in the biological replicate
          List<IGexValue> all = mStudy.getList();
          Collections.sort(all, AssayIdentifier.COMPARATOR_FULL);
          int total = StudyUtils.getNumWells(all, results);

          // Is every well in the omits?
          boolean somePresent = (total > omitCount);

          // Set the state
          omitState = somePresent ? TriState.MIXED : TriState.SELECTED;
        }
      }
      mOmitMap.put(bio, omitState);
    }
    // This fires over the range 0 to -1 when no rows are shown.
    fireTableRowsUpdated(0, filteredRowList.size() - 1);
  }

  /**
   * A null array selects every shown row. Indices address filteredRowList, and duplicates collapse
   * in the set.
   */
  public Set<IStudyResult> getBioReplicates(int[] indices) {
    HashSet<IStudyResult> result = new HashSet<IStudyResult>();

    if (indices == null) {
      for (int index = 0; index < getRowCount(); index++) {
        result.add(filteredRowList.get(index));
      }
    } else {
      for (int index : indices) {
        result.add(filteredRowList.get(index));
      }
    }
    return result;
  }

  public IStudyResult getBioReplicate(int row) {
    return filteredRowList.get(row);
  }

  public Set<IStudyResult> getShownBioReplicates() {
    HashSet<IStudyResult> result = new HashSet<IStudyResult>();
    result.addAll(filteredRowList);

    return result;
  }

  @Override
  public int getRowCount() {
    return filteredRowList.size();
  }

  @Override
  public int getColumnCount() {
    return getColumnNames().length;
  }

  /**
   * Only a TriState whose state is 1 counts as omitting. Every other state, MIXED included,
   * un-omits the wells.
   */
  @Override
  public void setValueAt(Object aValue, int row, int column) {
    if (COLUMN_NAME_OMIT.equals(getColumnName(column))) {
      TriState newValue = (TriState) aValue;

      boolean isOmit = newValue.getState() == TriState.SLECTED_VALUE;

      final IStudyResult replicate = filteredRowList.get(row);
      final Set<IStudyResult> replicates = new HashSet<IStudyResult>();
      replicates.add(replicate);
      final Set<IStudyResult> results = StudyUtils.getResultsForBio(mStudy, replicates);

      // If changing to omitted results
      if (isOmit && !isBioReplicateOmittable(results)) {
        // user can't omit any controls or calibrator results
        JOptionPane.showMessageDialog(
            Application.getInstance().getActiveDesktop().getRootFrame(),
            I18nHelper.getMessage(
                BioReplicatesResultsTableModel.class,
                "ReplicateResultsTable.ReplicatesTableModel.OmitError.Message"),
            I18nHelper.getMessage(
                BioReplicatesResultsTableModel.class,
                "ReplicateResultsTable.ReplicatesTableModel.OmitError.Title"),
            JOptionPane.ERROR_MESSAGE);
        // A refused omit leaves the omit map and the wells unchanged.
        return;
      } // end changing to omitted results

      // Change show omits in map
      mOmitMap.remove(replicate); // Remove old replicate
      mOmitMap.put(replicate, newValue); // Add replicate back with new omit state

      // Wells are set for every sample in the biological group, for this probe only. The event
      // fired next carries this model as its source, so handleEvent ignores it, and the omit map
      // is recomputed directly instead.
      Collection<String> samples = StudyUtils.getSamplesForBioRep(mStudy, replicate.getSampleName());
      for (String sampleName : samples) {

        // Set wells omitted
        mStudy.setWellsOmitted(sampleName, replicate.getProbeName(), isOmit);
      }

      // fire replicate omitted event
      StudyEditorManager.instance()
          .fireStudyEvent(
              mStudy, AnalysisDirtyEvent.createReplicateOmittedEvent(this, results, isOmit));

      // Update Omit Map
      updateOmits();
    }
  }

  /**
   * Refuses if any technical result belongs to a control probe or to the sample calibrator.
   * isCellEditable checks the biogroup calibrator instead.
   */
  private boolean isBioReplicateOmittable(final Set<IStudyResult> results) {
    for (IStudyResult result : results) {
      // results that are controls are not omit-able
      for (String controlName : controlNames) {
        if (result.getProbeName().equals(controlName)) return false;
      }
      // samples that are the calibrator are not omit-able
      if (result.getSampleName().equals(calibratorName)) return false;
    }
    return true;
  }

  /**
   * Columns are matched by name, so a column name not handled here yields null. The calibrator is
   * read from the settings on every call. The normalized quantity columns read the same delta Ct
   * statistics as the delta Ct columns.
   */
  public Object getValueAt(int row, int column) {
    Object result = null;

    // Get the biogroup calibrator so we have a consistent DD-Ct value and RQ value
    String calibrator =
        mStudy.getAnalysisProtocol().getDDCtAnalysisSettings().getBiogroupCalibrator();

    String columnName = getColumnName(column);

    if (COLUMN_NAME_OMIT.equals(columnName)) {
      result = mOmitMap.get(filteredRowList.get(row));
    } else if (COLUMN_NAME_BIOGROUP.equals(columnName)) {
      result = filteredRowList.get(row).getSampleName();
    } else if (COLUMN_NAME_NUMBER.equals(columnName)) {
      result = StudyUtils.getNumReplicatesForBio(mStudy, filteredRowList.get(row));
    } else if (COLUMN_NAME_PROBE.equals(columnName)) {
      result = filteredRowList.get(row).getProbeName();
    } else if (COLUMN_NAME_CT_MEAN.equals(columnName)) {
      result = filteredRowList.get(row).getCTMean();
    } else if (COLUMN_NAME_DELTA_CT_MEAN.equals(columnName)) {
      result = filteredRowList.get(row).getDeltaCTStats().getMean();
    } else if (COLUMN_NAME_DELTA_CT_SD.equals(columnName)) {
      result = filteredRowList.get(row).getDeltaCTStats().getSD();
    } else if (COLUMN_NAME_DELTA_CT_SE.equals(columnName)) {
      result = filteredRowList.get(row).getDeltaCTStats().getStdError();
    } else if (COLUMN_NAME_QTY_MEAN.equals(columnName)) {
      result = filteredRowList.get(row).getCTMean();
    } else if (COLUMN_NAME_NORM_QTY_MEAN.equals(columnName)) {
      result = filteredRowList.get(row).getDeltaCTStats().getMean();
    } else if (COLUMN_NAME_NORM_QTY_SD.equals(columnName)) {
      result = filteredRowList.get(row).getDeltaCTStats().getSD();
    } else if (COLUMN_NAME_NORM_QTY_SE.equals(columnName)) {
      result = filteredRowList.get(row).getDeltaCTStats().getStdError();
    } else if (COLUMN_NAME_DELTA_DELTA_CT.equals(columnName)) {
      result = filteredRowList.get(row).getRQResult(calibrator).getDDCt();
    } else if (COLUMN_NAME_RQ.equals(columnName)) {
      result = filteredRowList.get(row).getRQResult(calibrator).getRQ();
    } else if (COLUMN_NAME_RQ_MIN.equals(columnName)) {
      result = filteredRowList.get(row).getRQResult(calibrator).getRQMin();
    } else if (COLUMN_NAME_RQ_MAX.equals(columnName)) {
      result = filteredRowList.get(row).getRQResult(calibrator).getRQMax();
    }

    return result;
  }

  public int getColumnIndex(String columnName) {
    String[] columnNames = getColumnNames();
    for (int i = 0; i < columnNames.length; i++) {
      if (columnNames[i].equals(columnName)) return i;
    }

    return -1;
  }

  protected List<IStudyResult> getRowsForWells(ArrayList<IGexValue> wells) {
    // Determine which technical replicates to represent
    ArrayList<IStudyResult> replicates = StudyUtils.getTechRepsForWells(mStudy, wells);

    // Determine which Biological Replicates to show
    return StudyUtils.getBioRepsForTechReps(mStudy, mStudy.getBioResults(), replicates);
  }

  ////////////////////////////////////////////////////////////////////////////
  // Event Handling
  ///////////////////////////////////////////////////////////////////////////
  @Override
  public void handleEvent(EventObject event) throws GenericEventException {
    if (event instanceof StudyFilterChangedEvent) {
      StudyFilterChangedEvent e = (StudyFilterChangedEvent) event;
      // FILTER_APPLIED shows only the replicates behind the filtered wells, FILTER_REMOVED shows
      // all rows again, and other types are ignored.
      if (e.getEventType() == StudyFilterChangedEvent.FILTER_APPLIED) {
        // Show the replicates for the filtered wells
        filteredRowList.clear();
        filteredRowList.addAll(getRowsForWells(e.getWells()));
        updateOmits();
        fireTableDataChanged();
      } else if (e.getEventType() == StudyFilterChangedEvent.FILTER_REMOVED) {
        // Show all replicates
        filteredRowList.clear();
        filteredRowList.addAll(rows);
        updateOmits();
        fireTableDataChanged();
      }
    } else if (event instanceof AnalysisCompletedEvent) {
      // Reload the data from the study
      refreshData();
    } else if (event instanceof AnalysisDirtyEvent) {
      AnalysisDirtyEvent ade = (AnalysisDirtyEvent) event;
      int eventType = ade.getEventType();

      // Events this model fired itself are skipped, because setValueAt already updated the omits.
      if (this == ade.getSource()) {
        return;
      }

      // omit changes made elsewhere
      if ((eventType == AnalysisDirtyEvent.REPLICATE_OMITTED)
          || (eventType == AnalysisDirtyEvent.REPLICATE_UNOMITTED)
          || (eventType == AnalysisDirtyEvent.WELL_OMITTED)
          || (eventType == AnalysisDirtyEvent.WELL_UNOMITTED)) {
        updateOmits();
      }
    }
  }

  /**
   * Indices address the unfiltered rows list, not the shown rows.
   */
  public ArrayList<IGexValue> getWellsForIndices(List<Integer> indices) {
    ArrayList<IGexValue> wells = new ArrayList<IGexValue>();
    for (int i : indices) {
      Set<IStudyResult> bioResults = new HashSet<IStudyResult>();
      bioResults.add(rows.get(i));
      Set<IStudyResult> results = StudyUtils.getResultsForBio(mStudy, bioResults);
      wells.addAll(StudyUtils.getWellsForTechReps(mStudy, results));
    }

    return wells;
  }

  /**
   * get an array of the FilterItems for filtering the list
   *
   * @return Array of the FilterItems
   */
  public FilterItem[] getFilterTypes() {
    // Built once on the first call, from the column set current at that moment.
    if (mFilterTypes == null) {
      mFilterTypes = new FilterItem[getColumnCount()];
      for (int c = 0; c < getColumnCount(); c++) {

        // The omit and number columns get distinct filter names. getFilterDataValueAt maps these
        // names back, so both mappings must stay in step.
        String colName = getColumnName(c);
        if (COLUMN_NAME_OMIT.equals(colName)) {
          colName = OMIT_REPLICATE;
        } else if (COLUMN_NAME_NUMBER.equals(colName)) {
          colName = NUM_REPS;
        }

        FilterItem fi = new FilterItem(getColumnClass(c), colName, null);
        Object[] values = null;
        if (getColumnClass(c) == Boolean.class) {
          values = new Boolean[] {new Boolean(true), new Boolean(false)};
          fi.setDefaultValues(values);
        } else if (getColumnClass(c) == TriState.class) {
          // The offered values cover all three omit states a row can have.
          values = new TriState[] {TriState.DESELECTED, TriState.MIXED, TriState.SELECTED};
          fi.setDefaultValues(values);
        }
        fi.setColumnNumber(c);

        mFilterTypes[c] = fi;
      }
    }

    return mFilterTypes;
  }

  /**
   * get the number of filterable items
   *
   * @return number of items for filtering
   */
  public int getFilterDataCount() {
    return mStudy.getBioResults().size();
  }

  /**
   * get the data item that the filter item attribute's value should be compared to.
   *
   * @param item the filter item naming the column
   * @param row the row that you're getting data from
   * @return Object the data value
   */
  public Object getFilterDataValueAt(FilterItem item, int row) {

    String colName = item.getName();
    if (colName.equals(OMIT_REPLICATE)) {
      colName = COLUMN_NAME_OMIT;
    } else if (colName.equals(NUM_REPS)) {
      colName = COLUMN_NAME_NUMBER;
    }

    // An item built for a column that the current settings no longer show matches no row.
    int column = getColumnIndex(colName);
    if (column == -1) return null;
    return getValueAt(row, column);
  }
}
