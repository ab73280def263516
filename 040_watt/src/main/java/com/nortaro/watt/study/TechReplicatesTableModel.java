/*
 * Backs a Swing table of technical replicate results for one study, one row per study result of
 * the current relative quantitation session, and also serves as the data source for the study
 * filter. update reads the ddCt settings to pick one of four column layouts and to record the
 * controls and calibrators, then rebuilds the full row list and the shown subset. updateOmits then
 * sets each shown row's omit tri-state from the manually omitted wells. Edits to the Omit column
 * change the study and fire a replicate-omitted event, and handleEvent refreshes rows when
 * analysis, omit or filter events arrive from elsewhere.
 */
package com.nortaro.watt.study;

import com.nortaro.algorithms.sds.expression.algo.GexValueUtilities;
import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.algorithms.sds.expression.model.impl.AssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.algorithms.sds.expression.model.rq.impl.RelativeQuantitationResults;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.filterable.FilterItem;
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

/**
 * Keeps two row lists: allRowList has a row for every study result and feeds the filter helper
 * methods, while filteredRowList is the only list the JTable sees through getRowCount and
 * getValueAt.
 */
class TechReplicatesTableModel extends AbstractTableModel implements IStudyEventListener, IStudyFilterHelper {

    // Serializable
    private static final long serialVersionUID = -3254937336132075064L;

    /**
     * Row indices passed in by the table, such as in isCellEditable, setValueAt and
     * getReplicatesAt, index this list.
     */
    protected List<TechReplicateRow> filteredRowList = new ArrayList<>();
    /**
     * Also holds rows for unassigned wells (empty sample name), which are never put in
     * filteredRowList by update.
     */
    protected List<TechReplicateRow> allRowList = new ArrayList<>();
    /**
     * Built on the first getFilterTypes call and then reused.
     */
    protected FilterItem[] mFilterTypes;
    /**
     * When not empty, only results in this set are shown; when empty, all assigned results are
     * shown if mShowAllByDefault is true and none if it is false.
     */
    protected Set<IStudyResult> mDisplayReplicates = new HashSet<>();
    protected boolean mShowAllByDefault = true;

    /**
     * Filter label that stands in for the Omit column name; getFilterDataValueAt maps it back to
     * COLUMN_OMIT.
     */
    private static final String OMIT_REPLICATE = I18nHelper.getMessage(TechReplicateResultsTable.class,
            "ReplicateResultsTable.ReplicatesTableModel.OmitReplicate");
    public static final String COLUMN_OMIT = I18nHelper.getMessage(TechReplicateResultsTable.class,
            "ReplicateResultsTable.ReplicatesTableModel.Omit");
    public static final String COLUMN_SAMPLE = I18nHelper.getMessage(TechReplicateResultsTable.class,
            "ReplicateResultsTable.ReplicatesTableModel.Sample");
    public static final String COLUMN_PROBE = I18nHelper.getMessage(TechReplicateResultsTable.class,
            "ReplicateResultsTable.ReplicatesTableModel.Probe");
    public static final String COLUMN_CT_MEAN = I18nHelper.getMessage(TechReplicateResultsTable.class,
            "ReplicateResultsTable.ReplicatesTableModel.CtMean");
    public static final String COLUMN_DELTA_CT_MEAN = I18nHelper.getMessage(TechReplicateResultsTable.class,
            "ReplicateResultsTable.ReplicatesTableModel.dCtMean");
    public static final String COLUMN_DELTA_CT_SD = I18nHelper.getMessage(TechReplicateResultsTable.class,
            "ReplicateResultsTable.ReplicatesTableModel.dCtSD");
    public static final String COLUMN_DELTA_CT_SE = I18nHelper.getMessage(TechReplicateResultsTable.class,
            "ReplicateResultsTable.ReplicatesTableModel.dCtSE");
    public static final String COLUMN_QTY_MEAN = I18nHelper.getMessage(TechReplicateResultsTable.class,
            "ReplicateResultsTable.ReplicatesTableModel.QtyMean");
    public static final String COLUMN_NORM_QTY_MEAN = I18nHelper.getMessage(TechReplicateResultsTable.class,
            "ReplicateResultsTable.ReplicatesTableModel.NormalizedQtyMean");
    public static final String COLUMN_NORM_QTY_SD = I18nHelper.getMessage(TechReplicateResultsTable.class,
            "ReplicateResultsTable.ReplicatesTableModel.NormalizedQtySD");
    public static final String COLUMN_NORM_QTY_SE = I18nHelper.getMessage(TechReplicateResultsTable.class,
            "ReplicateResultsTable.ReplicatesTableModel.NormalizedQtySE");
    public static final String COLUMN_DELTA_DELTA_CT = I18nHelper.getMessage(TechReplicateResultsTable.class,
            "ReplicateResultsTable.ReplicatesTableModel.ddCt");
    public static final String COLUMN_RQ = I18nHelper.getMessage(TechReplicateResultsTable.class,
            "ReplicateResultsTable.ReplicatesTableModel.Rq");
    public static final String COLUMN_RQ_MIN = I18nHelper.getMessage(TechReplicateResultsTable.class,
            "ReplicateResultsTable.ReplicatesTableModel.RqMin");
    public static final String COLUMN_RQ_MAX = I18nHelper.getMessage(TechReplicateResultsTable.class,
            "ReplicateResultsTable.ReplicatesTableModel.RqMax");

    /**
     * The SD and SE layouts have ten columns and differ only in the sixth; the efficiency layouts
     * below have nine, dropping ddCt and showing normalized quantity instead of delta Ct.
     */
    private static final String COLUMN_NAMES_SD[] = { COLUMN_OMIT, COLUMN_SAMPLE, COLUMN_PROBE, COLUMN_CT_MEAN,
            COLUMN_DELTA_CT_MEAN, COLUMN_DELTA_CT_SD, COLUMN_DELTA_DELTA_CT, COLUMN_RQ, COLUMN_RQ_MIN, COLUMN_RQ_MAX };
    private static final String COLUMN_NAMES_SE[] = { COLUMN_OMIT, COLUMN_SAMPLE, COLUMN_PROBE, COLUMN_CT_MEAN,
            COLUMN_DELTA_CT_MEAN, COLUMN_DELTA_CT_SE, COLUMN_DELTA_DELTA_CT, COLUMN_RQ, COLUMN_RQ_MIN, COLUMN_RQ_MAX };
    /**
     * Index-aligned with both ten-column name arrays, so its length must stay equal to theirs.
     */
    private static final Class<?> COLUMN_CLASSES[] = { TriState.class, String.class, String.class, Double.class,
            Double.class, Double.class, Double.class, Double.class, Double.class, Double.class };

    private static final String COLUMN_NAMES_SD_EFF[] = { COLUMN_OMIT, COLUMN_SAMPLE, COLUMN_PROBE, COLUMN_CT_MEAN,
            COLUMN_NORM_QTY_MEAN, COLUMN_NORM_QTY_SD, COLUMN_RQ, COLUMN_RQ_MIN, COLUMN_RQ_MAX };
    private static final String COLUMN_NAMES_SE_EFF[] = { COLUMN_OMIT, COLUMN_SAMPLE, COLUMN_PROBE, COLUMN_CT_MEAN,
            COLUMN_NORM_QTY_MEAN, COLUMN_NORM_QTY_SE, COLUMN_RQ, COLUMN_RQ_MIN, COLUMN_RQ_MAX };
    /**
     * Index-aligned with both nine-column efficiency arrays; the Omit column is at index 0 in
     * every layout.
     */
    private static final Class<?> COLUMN_CLASSES_EFF[] = { TriState.class, String.class, String.class, Double.class,
            Double.class, Double.class, Double.class, Double.class, Double.class };

    protected WattStudy mStudy;
    // controlNames may either hold single or multiple endogenous controls
    private String[] controlNames;
    /**
     * Sample whose Omit cell is read-only in isCellEditable; set by update.
     */
    private String calibratorName;
    /**
     * Sample used by isReplicateBioOmittable to find the bio calibrator group of a probe.
     */
    private String bioCalibratorName;

    /**
     * These two flags choose the layout; update resets the two cached arrays to null when either
     * flag changes so the getters pick again.
     */
    private boolean mUsesStandardError = false;
    private boolean mUsesEfficiency = false;
    private String[] mColumnNames = null;
    private Class<?>[] mColumnClasses = null;

    /**
     * update runs before the model registers for study events, so the first build fires no study
     * events of its own.
     */
    public TechReplicatesTableModel(WattStudy study) {
        super();
        mStudy = study;
        update();

        // add ourselves as a listener to application events
        StudyEditorManager.instance().registerStudyEventListener(mStudy, this);
    }

    /**
     * Returns true as soon as one map value parses to a number other than 1.0; values that fail to
     * parse are skipped, and a null or empty map gives false. For example {"A":"1.0","B":"0.95"}
     * gives true, while {"A":"1","B":"abc"} gives false.
     */
    public static boolean usesEfficiency(IDDCtAnalysisSettings settings) {
        // we only need to test for one non-one efficiency in order for this to be true
        Map<String, String> efficiencyMap = settings.getEfficiencyMap();
        if (null != efficiencyMap) {
            Iterator<String> iter = efficiencyMap.values().iterator();
            while (iter.hasNext()) {
                String effStr = iter.next();
                try {
                    double eff = Double.parseDouble(effStr);
                    if (1.0 != eff) {
                        return true;
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        return false;
    }

    @Override
    public String getColumnName(int column) {
        // A column index outside the current layout throws ArrayIndexOutOfBoundsException.
        return this.getColumnNames()[column];
    }

    /**
     * Chooses the layout lazily from the two flags; for instance advanced settings with an
     * efficiency of 0.95 select COLUMN_NAMES_SE_EFF.
     */
    public String[] getColumnNames() {
        if (null == mColumnNames) {
            if (mUsesStandardError) {
                mColumnNames = mUsesEfficiency ? COLUMN_NAMES_SE_EFF : COLUMN_NAMES_SE;
            } else {
                mColumnNames = mUsesEfficiency ? COLUMN_NAMES_SD_EFF : COLUMN_NAMES_SD;
            }
        }
        return mColumnNames;
    }

    /**
     * Only the efficiency flag matters here, because the SD and SE layouts swap columns of the
     * same type.
     */
    public Class<?>[] getColumnClasses() {
        if (null == mColumnClasses) {
            mColumnClasses = mUsesEfficiency ? COLUMN_CLASSES_EFF : COLUMN_CLASSES;
        }
        return mColumnClasses;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return this.getColumnClasses()[column];
    }

    /**
     * Only the Omit column can be edited, and even then not for rows whose probe matches any
     * endogenous control or whose sample is the calibrator.
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        // Allow a check box to be clicked for the Omit column if it's not a
        // control
        String colName = this.getColumnName(column);
        if (COLUMN_OMIT.equals(colName)) {
            IStudyResult result = this.filteredRowList.get(row).getStudyResult();
            for (String controlName : this.controlNames) {
                if (result.getProbeName().equals(controlName)) {
                    return false;
                }
            }
            // Calibrator should not be editable for omit column either.
            if (result.getSampleName().equals(this.calibratorName)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Omits or un-omits every well of the row's sample and probe in the study, fires a
     * replicate-omitted event, then recounts omit states so the clicked cell may end up MIXED
     * rather than the clicked value.
     */
    @Override
    public void setValueAt(Object aValue, int row, int column) {
        String colName = this.getColumnName(column);
        if (COLUMN_OMIT.equals(colName)) {
            TriState newValue = (TriState) aValue;
            // Only the selected state counts as omitting. Any other state un-omits all wells of the
            // sample and probe.
            boolean isOmit = newValue.getState() == TriState.SLECTED_VALUE;
            TechReplicateRow replicateRow = this.filteredRowList.get(row);
            // Refusing here shows an error dialog and returns before the study is touched, so the
            // cell keeps its previous state.
            if (isOmit && !isReplicateBioOmittable(replicateRow.getStudyResult())) {
                JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(),
                        I18nHelper.getMessage(TechReplicateResultsTable.class,
                                "ReplicateResultsTable.ReplicatesTableModel.OmitBioError.Message"),
                        I18nHelper.getMessage(TechReplicateResultsTable.class,
                                "ReplicateResultsTable.ReplicatesTableModel.OmitError.Title"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            Set<IStudyResult> replicateList = new HashSet<>();
            replicateList.add(replicateRow.getStudyResult());

            // Sample and probe are read through the row's cell values; both layouts put them at
            // columns 1 and 2, so getColumnIndex finds them either way.
            String sampleName = replicateRow.getValueAt(getColumnIndex(COLUMN_SAMPLE)).toString();
            String targetName = replicateRow.getValueAt(getColumnIndex(COLUMN_PROBE)).toString();
            // The study is changed before the event is fired so listeners see the new well state.
            mStudy.setWellsOmitted(sampleName, targetName, isOmit);
            // The event names this model as source, so its own handleEvent ignores it; updateOmits
            // below refreshes this table instead.
            StudyEditorManager.instance().fireStudyEvent(mStudy,
                    AnalysisDirtyEvent.createReplicateOmittedEvent(this, replicateList, isOmit));

            updateOmits();
        }
    }

    /**
     * Checks whether the replicate can be omitted without leaving the bio
     * calibrator group of its probe without any non-omitted wells.
     *
     * @param result the replicate to be omitted
     * @return true if omitting the replicate is allowed
     */
    private boolean isReplicateBioOmittable(IStudyResult result) {
        // Gathers the bio results of the bio calibrator for the probe and expands them to their
        // technical replicates; a result outside that group can always be omitted. Inside it,
        // omitting is allowed only if some other replicate of the group still has a non-omitted
        // well; for example, with two replicates whose other one has all wells omitted, the answer
        // is false.
        Set<IStudyResult> bioReplicates = new HashSet<>();
        for (IStudyResult bioRep : mStudy.getBioResults()) {
            if (bioRep.getSampleName().equals(bioCalibratorName) && bioRep.getProbeName().equals(result.getProbeName())) {
                bioReplicates.add(bioRep);
            }
        }
        Set<IStudyResult> replicates = StudyUtils.getResultsForBio(mStudy, bioReplicates);
        if (replicates.contains(result)) {
            boolean isOmittable = false;
            replicates.remove(result);
            Collection<IGexValue> results = StudyUtils.getWellsForTechReps(mStudy, replicates);
            Iterator<IGexValue> iter = results.iterator();
            while (iter.hasNext()) {
                IGexValue res = iter.next();
                if (!mStudy.isWellOmitted(res)) {
                    isOmittable = true;
                    break;
                }
            }
            return isOmittable;
        }
        return true;
    }

    /**
     * Re-marks every well of each sample and probe pair whose row is fully omitted (SELECTED, not
     * MIXED), scanning allRowList so hidden rows count too, then fires one omitted event for all
     * of them, even when none were found.
     */
    public void updateOmittedWells() {
        Set<IStudyResult> replicateList = new HashSet<>();
        TechReplicateRow replicateRow;
        for (int i = 0; i < this.allRowList.size(); i++) {
            replicateRow = this.allRowList.get(i);
            if (replicateRow.isOmitted() == TriState.SELECTED) {
                replicateList.add(replicateRow.getStudyResult());
                mStudy.setWellsOmitted(replicateRow.getStudyResult().getSampleName(),
                        replicateRow.getStudyResult().getProbeName(), true);
            }
        }
        StudyEditorManager.instance().fireStudyEvent(mStudy,
                AnalysisDirtyEvent.createReplicateOmittedEvent(this, replicateList, true));
    }

    /**
     * Changing the default triggers a full rebuild, since it decides which rows are shown when no
     * display set is given.
     */
    public void setShowAllByDefault(boolean show) {
        this.mShowAllByDefault = show;
        this.update();
    }

    public boolean getShowAllByDefault() {
        return this.mShowAllByDefault;
    }

    /**
     * Rebuilds the layout, control names, calibrators and both row lists from the study; with no
     * analysis protocol it returns at once and leaves everything as it was.
     */
    public void update() {

        IAnalysisProtocol currentProtocol = mStudy.getAnalysisProtocol();
        if (null == currentProtocol) {
            return;
        }
        IDDCtAnalysisSettings ddctSettings = currentProtocol.getDDCtAnalysisSettings();
        boolean useSE = ddctSettings.isAdvanced();
        boolean useEff = usesEfficiency(ddctSettings);
        // Cached arrays are cleared only when the layout actually changes.
        if (useSE != mUsesStandardError || useEff != mUsesEfficiency) {
            mUsesStandardError = useSE;
            mUsesEfficiency = useEff;
            mColumnNames = null;
            mColumnClasses = null;
        }

        String controlName = ddctSettings.getEndogenousControl();
        // When the endogenous control setting equals this text, the control names come from the
        // multiple-control list instead of the single name.
        if (controlName.equals("IDDCtAnalysisSettings.MULTIPLE_CONTROLS")) {
            this.controlNames = ddctSettings.getMultiEndogenousControls();
        } else {
            this.controlNames = new String[] { controlName };
        }
        this.calibratorName = ddctSettings.getCalibrator();
        this.bioCalibratorName = ddctSettings.getBiogroupCalibrator();

        TechReplicateRow row;
        // Both lists are refilled with new row objects, so omit states must be recomputed by
        // updateOmits afterwards.
        this.filteredRowList.clear();
        this.allRowList.clear();
        // The cast expects the session results to be RelativeQuantitationResults; any other type
        // throws ClassCastException.
        RelativeQuantitationResults rqs = (RelativeQuantitationResults) mStudy.getCurrentSession().getResults();
        List<? extends IStudyResult> studyResults = rqs.getStudyResults();
        Iterator<? extends IStudyResult> iter = studyResults.iterator();
        while (iter.hasNext()) {
            IStudyResult studyResult = iter.next();
            row = new TechReplicateRow(this, mStudy, studyResult);
            // By default, we'll display all results. If the display replicates
            // set is not empty
            // it will check if it contains the result we're displaying
            // unassigned wells have sample name ""
            if (studyResult.getSampleName().length() > 0) {
                // Same show rule as getRowsForWells: all assigned results when no display set is
                // given and showing all is on, otherwise only those in the set.
                if ((this.mShowAllByDefault && this.mDisplayReplicates.isEmpty())
                        || this.mDisplayReplicates.contains(studyResult)) {
                    this.filteredRowList.add(row);
                }
            }
            // Added whether shown or not, so allRowList keeps the session's result order;
            // getWellsForIndices relies on that order.
            this.allRowList.add(row);
        }
        // Omit states are set before fireTableStructureChanged so the table reads final values; a
        // structure change is fired because the column layout may differ.
        this.updateOmits();
        this.fireTableStructureChanged();
    }

    /**
     * Returns a new set, so the caller may change it without affecting the model.
     */
    public Set<IStudyResult> getShownReplicates() {
        HashSet<IStudyResult> replicates = new HashSet<>();
        for (TechReplicateRow row : this.filteredRowList) {
            replicates.add(row.getStudyResult());
        }
        return replicates;
    }

    /**
     * For each shown row, counts the manually omitted wells that match its result: none gives
     * DESELECTED, all of its wells gives SELECTED, and some gives MIXED. For example, 1 omitted of
     * 3 wells gives MIXED and 3 of 3 gives SELECTED. Rows only in allRowList keep their earlier
     * state.
     */
    public void updateOmits() {
        TechReplicateRow replicateRow;
        // determine the omit state of every well

        List<WattWellResult> wellResults = mStudy.getWattResults();
        List<IGexValue> omits = new ArrayList<>();
        for (WattWellResult inValue : wellResults) {
            if (inValue.isOmittedManually()) {
                omits.add(inValue);
            }
        }
        // Omitted wells are sorted with the full assay comparator before being passed to
        // StudyUtils.subListFinder.
        Collections.sort(omits, AssayIdentifier.COMPARATOR_FULL);
        TriState omitState;
        int colOmit = this.getColumnIndex(COLUMN_OMIT);
        for (int row = 0; row < this.filteredRowList.size(); row++) {
            replicateRow = this.filteredRowList.get(row);
            IStudyResult studyResult = replicateRow.getStudyResult();
            omitState = TriState.DESELECTED;
            if (omits.size() > 0) {
                int omitCount = StudyUtils.subListFinder(omits, studyResult).size();
                if (omitCount > 0) {
                    int wellsUsed = StudyUtils.getNumWellsForTechRep(wellResults, studyResult);
                    omitState = wellsUsed > omitCount ? TriState.MIXED : TriState.SELECTED;
                }
            }
            replicateRow.setOmitted(omitState);
            this.fireTableCellUpdated(row, colOmit);
        }
    }

    /**
     * A null array means every shown row; otherwise entries are filteredRowList indices, and
     * duplicate indices collapse in the returned set.
     */
    public Set<IStudyResult> getReplicatesAt(int[] indices) {
        HashSet<IStudyResult> result = new HashSet<>();
        if (null == indices) {
            for (int index = 0; index < this.getRowCount(); index++) {
                result.add(this.filteredRowList.get(index).getStudyResult());
            }
        } else {
            for (int index : indices) {
                result.add(this.filteredRowList.get(index).getStudyResult());
            }
        }
        return result;
    }

    /**
     * Inverse of getReplicatesAt: results that are not among the shown rows produce no index.
     */
    public Set<Integer> getIndicesForReplicates(Set<IStudyResult> replicates) {
        Set<Integer> result = new HashSet<>();
        for (int i = 0; i < this.filteredRowList.size(); i++) {
            IStudyResult studyResult = this.filteredRowList.get(i).getStudyResult();
            if (replicates.contains(studyResult)) {
                result.add(i);
            }
        }
        return result;
    }

    /**
     * Copies the given set, so later changes to it do not affect the model; an empty set returns
     * to the default show rule.
     */
    public void setDisplayReplicates(Set<IStudyResult> replicates) {
        this.mDisplayReplicates.clear();
        this.mDisplayReplicates.addAll(replicates);
        this.update();
    }

    @Override
    public int getRowCount() {
        return this.filteredRowList.size();
    }

    @Override
    public int getColumnCount() {
        return getColumnNames().length;
    }

    /**
     * Shared by the table accessor, which passes filteredRowList, and by the filter accessor,
     * which passes allRowList.
     */
    public Object getValueAt(List<TechReplicateRow> replicates, int row, int column) {
        return replicates.get(row).getValueAt(column);
    }

    @Override
    public Object getValueAt(int row, int column) {
        return this.getValueAt(this.filteredRowList, row, column);
    }

    /**
     * Returns -1 when the name is not in the current layout, for example COLUMN_DELTA_DELTA_CT
     * under an efficiency layout.
     */
    public int getColumnIndex(String columnName) {
        String[] columnNames = this.getColumnNames();
        for (int i = 0; i < columnNames.length; i++) {
            if (columnNames[i].equals(columnName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds fresh rows for the replicates of the given wells, using the same MIXED and SELECTED
     * counting as updateOmits. Here omitted wells come from GexValueUtilities.findOmits over the
     * study list rather than from manual omits, and only the display-set rule is applied, not the
     * empty-sample check.
     */
    public ArrayList<TechReplicateRow> getRowsForWells(ArrayList<IGexValue> wells) {
        ArrayList<TechReplicateRow> repRows = new ArrayList<>();
        TechReplicateRow row;
        TriState omitState;
        // determine the omit state of every well

        List<IGexValue> omits = GexValueUtilities.findOmits(mStudy.getList());
        Collections.sort(omits, AssayIdentifier.COMPARATOR_FULL);

        List<WattWellResult> wellResults = mStudy.getWattResults();
        ArrayList<IStudyResult> studyResults = StudyUtils.getTechRepsForWells(mStudy, wells);

        for (IStudyResult studyResult : studyResults) {
            row = new TechReplicateRow(this, mStudy, studyResult);
            omitState = TriState.DESELECTED;
            if (omits.size() > 0) {
                int omitCount = StudyUtils.subListFinder(omits, studyResult).size();
                if (omitCount > 0) {
                    int wellsUsed = StudyUtils.getNumWellsForTechRep(wellResults, studyResult);
                    omitState = wellsUsed > omitCount ? TriState.MIXED : TriState.SELECTED;
                }
            }
            row.setOmitted(omitState);
            if ((this.mShowAllByDefault && this.mDisplayReplicates.isEmpty())
                    || this.mDisplayReplicates.contains(studyResult)) {
                repRows.add(row);
            }
        }
        return repRows;
    }

    @Override
    public void handleEvent(EventObject event) throws GenericEventException {

        // A completed analysis can change the settings, so it triggers a full rebuild.
        if (event instanceof AnalysisCompletedEvent) {
            this.update();
        } else if (event instanceof AnalysisDirtyEvent) {
            AnalysisDirtyEvent ade = (AnalysisDirtyEvent) event;
            int eventType = ade.getEventType();

            // Events this model fired itself are skipped because setValueAt has already refreshed
            // the rows.
            if (this == ade.getSource()) {
                return;
            }

            // Replicate-level events set the matching rows straight to SELECTED or DESELECTED
            // without counting wells.
            if (eventType == AnalysisDirtyEvent.REPLICATE_OMITTED || eventType == AnalysisDirtyEvent.REPLICATE_UNOMITTED) {
                // Update filtered wells
                int colOmit = this.getColumnIndex(COLUMN_OMIT);
                // REPLICATE_OMITTED marks the matching shown rows as omitted and REPLICATE_UNOMITTED
                // clears them. Only the display changes here, not the study.
                TriState newState = eventType == AnalysisDirtyEvent.REPLICATE_OMITTED
                        ? TriState.SELECTED
                        : TriState.DESELECTED;
                for (int row = 0; row < this.filteredRowList.size(); row++) {
                    TechReplicateRow replicateRow = this.filteredRowList.get(row);
                    for (IStudyResult studyResult : ade.getDirtyReplicates()) {
                        if (replicateRow.getStudyResult().equals(studyResult)) {
                            replicateRow.setOmitted(newState);
                            this.fireTableCellUpdated(row, colOmit);
                        }
                    }
                }
            } else if (eventType == AnalysisDirtyEvent.WELL_OMITTED || eventType == AnalysisDirtyEvent.WELL_UNOMITTED) {
                // Well-level events can leave a replicate partly omitted, so states are recounted
                // from the wells.
                this.updateOmits();
            } else if (eventType == AnalysisDirtyEvent.EXPERIMENT_ADDED) {
                // A newly added experiment gets the omissions of every fully omitted row applied
                // to it.
                this.updateOmittedWells();
            }
        } else if (event instanceof StudyFilterChangedEvent) {
            StudyFilterChangedEvent e = (StudyFilterChangedEvent) event;
            // FILTER_APPLIED replaces the shown rows with the replicates of the event's wells, and
            // FILTER_REMOVED rebuilds from the session.
            if (e.getEventType() == StudyFilterChangedEvent.FILTER_APPLIED) {
                // Only the shown rows are replaced; allRowList and the layout stay as they are, so
                // a data change rather than a structure change is fired.
                this.filteredRowList.clear();
                ArrayList<TechReplicateRow> theRows = getRowsForWells(e.getWells());

                this.filteredRowList.addAll(theRows);
                this.fireTableDataChanged();
            } else if (e.getEventType() == StudyFilterChangedEvent.FILTER_REMOVED) {
                this.update();
            }
        }
    }

    /**
     * Indices are positions in the session's result list, which match allRowList order from the
     * last update, not filteredRowList positions. The cast expects StudyUtils.getWellsForTechReps
     * to return an ArrayList.
     */
    public ArrayList<IGexValue> getWellsForIndices(List<Integer> indices) {
        RelativeQuantitationResults rqs = (RelativeQuantitationResults) mStudy.getCurrentSession().getResults();
        List<? extends IStudyResult> studyResults = rqs.getStudyResults();
        HashSet<IStudyResult> results = new HashSet<>();
        for (int i : indices) {
            results.add(studyResults.get(i));
        }
        return (ArrayList<IGexValue>) StudyUtils.getWellsForTechReps(mStudy, results);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.nortaro.watt.filter.IStudyFilterHelper#getFilterTypes()
     */
    @Override
    public FilterItem[] getFilterTypes() {
        // One item is built per column of the layout in use at the first call, with the Omit
        // column labelled OMIT_REPLICATE and Boolean or TriState columns given fixed value
        // choices; the array is not rebuilt when the layout changes later.
        if (this.mFilterTypes == null) {
            this.mFilterTypes = new FilterItem[this.getColumnCount()];
            for (int c = 0; c < this.getColumnCount(); c++) {
                String colName = this.getColumnName(c);
                if (COLUMN_OMIT.equals(colName)) {
                    colName = OMIT_REPLICATE;
                }
                FilterItem fi = new FilterItem(this.getColumnClass(c), colName, null);
                Object[] values = null;
                if (this.getColumnClass(c) == Boolean.class) {
                    values = new Boolean[] { new Boolean(true), new Boolean(false) };
                    fi.setDefaultValues(values);
                } else if (this.getColumnClass(c) == TriState.class) {
                    values = new TriState[] { TriState.DESELECTED, TriState.MIXED, TriState.SELECTED };
                    fi.setDefaultValues(values);
                }
                fi.setColumnNumber(c);
                this.mFilterTypes[c] = fi;
            }
        }
        return this.mFilterTypes;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.nortaro.watt.filter.IStudyFilterHelper#getFilterDataCount()
     */
    @Override
    public int getFilterDataCount() {
        // Counts allRowList, so the filter sees hidden and unassigned rows too, and its row
        // indices refer to that list.
        return this.allRowList.size();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.nortaro.watt.filter.IStudyFilterHelper#getFilterDataValueAt(com.
     * nortaro.sds.platform.filterable.FilterItem, int)
     */
    @Override
    public Object getFilterDataValueAt(FilterItem item, int row) {
        // Maps the filter label back to the Omit column before looking it up, because filter items
        // are built with OMIT_REPLICATE as their name.
        String colName = item.getName();
        if (colName.equals(OMIT_REPLICATE)) {
            colName = COLUMN_OMIT;
        }
        // An item built for a column that the current layout no longer has matches no row.
        int column = this.getColumnIndex(colName);
        if (column == -1) {
            return null;
        }
        return this.getValueAt(this.allRowList, row, column);
    }

}
