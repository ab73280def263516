/*
 * Builds the ΔΔCt table of biological replicate groups, with one row for each detector of each
 * group. update() rebuilds the rows from the experiment's biological groups and the "Bio" analysis
 * session, then reapplies the filters. For each row it copies the Ct, ΔCt, ΔΔCt and RQ values from
 * the result of the group's first non-omitted well. Editing an omit cell sets the omit flag on
 * every well of the matching group and reanalyzes the experiment. Other lookups map view rows back
 * to groups by group name and detector name, using the group list that update() last stored.
 */
package com.nortaro.sds.experiment.gex.workflow.ddct;

import com.nortaro.sds.experiment.gex.ddct.BioReplicateAnalysisSession;
import com.nortaro.sds.experiment.gex.ddct.DDCtData;
import com.nortaro.sds.experiment.gex.ddct.DDCtResult;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.experiment.BiologicalGroupReplicate;
import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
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
import java.util.Set;
import java.util.TreeSet;

public class DDCtBiologicalReplicateGroupTableModel extends DDCtReplicateTableModel {
    private static final long serialVersionUID = -8558465852014949946L;

    public static final String RSRC_COLUMN_BIOGROUP = "DDCtBiologicalReplicateGroupTableModel.BiologicalGroup";
    public static final String KEY_COLUMN_BIOGROUP = I18nHelper.getMessage(DDCtBiologicalReplicateGroupTableModel.class, RSRC_COLUMN_BIOGROUP);

    private static final String[] COLUMN_NAMES_BASIC = {
        KEY_COLUMN_OMIT,
        KEY_COLUMN_BIOGROUP,
        KEY_COLUMN_TARGET,
        KEY_COLUMN_CT_MEAN,
        KEY_COLUMN_DCT_MEAN,
        KEY_COLUMN_DCT_SD,
        KEY_COLUMN_DDCT,
        KEY_COLUMN_RQ,
        KEY_COLUMN_RQ_MIN,
        KEY_COLUMN_RQ_MAX,
    };

    private static final String[] COLUMN_NAMES_ADVANCED = {
        KEY_COLUMN_OMIT,
        KEY_COLUMN_BIOGROUP,
        KEY_COLUMN_TARGET,
        KEY_COLUMN_CT_MEAN,
        KEY_COLUMN_DCT_MEAN,
        KEY_COLUMN_DCT_SE,
        KEY_COLUMN_DDCT,
        KEY_COLUMN_RQ,
        KEY_COLUMN_RQ_MIN,
        KEY_COLUMN_RQ_MAX,
    };

    /**
     * Classes are indexed by column position, parallel to the non-efficiency name arrays: omit is
     * a TriState, the group and target columns are strings, and the rest are floats.
     */
    private static final Class[] COLUMN_CLASSES = new Class[]{
        TriState.class,
        String.class,
        String.class,
        Float.class,
        Float.class,
        Float.class,
        Float.class,
        Float.class,
        Float.class,
        Float.class,
        Float.class
    };

    /**
     * With efficiency in use, the ΔCt mean, its spread and ΔΔCt are replaced by the normalized
     * quantity mean and its SD or SE.
     */
    private static final String[] COLUMN_NAMES_BASIC_EFF = {
        KEY_COLUMN_OMIT,
        KEY_COLUMN_BIOGROUP,
        KEY_COLUMN_TARGET,
        KEY_COLUMN_CT_MEAN,
        KEY_COLUMN_NORMALIZED_QTY_MEAN,
        KEY_COLUMN_NORMALIZED_QTY_SD,
        KEY_COLUMN_RQ,
        KEY_COLUMN_RQ_MIN,
        KEY_COLUMN_RQ_MAX,
    };

    private static final String[] COLUMN_NAMES_ADVANCED_EFF = {
        KEY_COLUMN_OMIT,
        KEY_COLUMN_BIOGROUP,
        KEY_COLUMN_TARGET,
        KEY_COLUMN_CT_MEAN,
        KEY_COLUMN_NORMALIZED_QTY_MEAN,
        KEY_COLUMN_NORMALIZED_QTY_SE,
        KEY_COLUMN_RQ,
        KEY_COLUMN_RQ_MIN,
        KEY_COLUMN_RQ_MAX,
    };


    private static final Class[] COLUMN_CLASSES_EFF = new Class[]{
        TriState.class,
        String.class,
        String.class,
        Float.class,
        Float.class,
        Float.class,
        Float.class,
        Float.class,
        Float.class,
        Float.class
    };
    
    /**
     * Replaced on each update() and read by setValueAt, getSelectedBioReplicates and
     * getRowIndicesForGridCoordinates, so update() must run before those calls.
     */
    private List<BiologicalGroupReplicate> mBioGroups;

    public DDCtBiologicalReplicateGroupTableModel(IExperiment aExp) {
        super(aExp);
    }

    @Override
    protected void updateColumnSettings() {
        // Advanced mode shows SE where basic mode shows SD, and efficiency use swaps in the
        // normalized-quantity columns; for example, advanced with efficiency selects
        // COLUMN_NAMES_ADVANCED_EFF.
        setColumnNames(isAdvanced() ? (usesEfficiency() ? COLUMN_NAMES_ADVANCED_EFF : COLUMN_NAMES_ADVANCED) : 
            (usesEfficiency() ? COLUMN_NAMES_BASIC_EFF : COLUMN_NAMES_BASIC));
        setColumnClasses(usesEfficiency() ? COLUMN_CLASSES_EFF : COLUMN_CLASSES);
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        String columnName = getColumnName(columnIndex);
        // The column is matched by name rather than by index because the column order depends on
        // the settings; edits to any other column change nothing.
        if (KEY_COLUMN_OMIT.equals(columnName)) {
            TriState newState = (TriState) aValue;
            // Only the selected state omits; any other state, including mixed, restores every well
            // of the group.
            boolean omit = (newState.getState() == TriState.SLECTED_VALUE);
            DDCtBiologicalReplicateGroupRow row;
            // rowIndex is a position in the filtered view, so the row is taken from
            // filteredRowList and not from rows.
            row = (DDCtBiologicalReplicateGroupRow) filteredRowList.get(rowIndex);
            row.setOmit(newState);

            // A group matches when its name equals the row's and one of its detectors has the
            // row's target name.
            // Only the first match is changed, then the method returns.
            for (BiologicalGroupReplicate repGroup : mBioGroups) {
                if (repGroup.getBioGroupName().equals(row.getBioGroupName()) && hasDetector(repGroup, row.getProbeName())) {
                    List<IWell> wells = repGroup.getWells();
                    for (IWell well : wells) {
                        well.setOmittedManually(omit);
                    }
                    // The omits only take effect through reanalysis: the analysis flags are
                    // cleared, then the experiment is analyzed and updated.
                    mExperiment.clearAnalysisFlags();
                    mExperiment.analyzeAndUpdate();
                    return;
                }
            }
        }
    }

    /**
     * Linear scan with exact, case-sensitive name equality; a group with no detectors yields
     * false.
     */
    private static boolean hasDetector(BiologicalGroupReplicate aGroup, String aName) {
        for (IDetector det : aGroup.getDetectors()) {
            if (det.getName().equals(aName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        String colName = this.getColumnName(column);
        // The settings are read on every call, so an endogenous control or calibrator changed
        // elsewhere is picked up at once.
        IDDCtAnalysisSettings anaSettings = mExperiment.getAnalysisProtocol().getDDCtAnalysisSettings();
        String endoStr = anaSettings.getEndogenousControl();
        String refGroup = anaSettings.getBiogroupCalibrator();
        if (KEY_COLUMN_OMIT.equals(colName)) {
            DDCtBiologicalReplicateGroupRow omitRow;
            omitRow = (DDCtBiologicalReplicateGroupRow) filteredRowList.get(row);
            // can't omit the endogenous control or the calibrator group
            return (!omitRow.getProbeName().equals(endoStr) && !omitRow.getBioGroupName().equals(refGroup));
        } else {
            // Every column other than omit reports itself editable, but setValueAt changes state
            // only for the omit column.
            return true;
        }
    }

    @Override
    public void update() {
        // Any session that is missing or of another type leaves bioRepAnalysisSession null; rows
        // and omit states are still built, but no result values are filled in.
        rows.clear();
        BioReplicateAnalysisSession bioRepAnalysisSession = null;
        AnalysisSession analysisSession = mExperiment.getAnalysisSession("Bio");
        if (analysisSession != null && analysisSession instanceof BioReplicateAnalysisSession) {
            bioRepAnalysisSession = (BioReplicateAnalysisSession) analysisSession;
        }

        IDDCtAnalysisSettings anaSettings = this.getDDCtAnalysisSettings();
        // Without settings there is no endogenous control and multiplex is false, so no group is
        // hidden.
        String endoStr = anaSettings != null ? anaSettings.getEndogenousControl() : null;
        boolean isMulti = anaSettings != null && anaSettings.isMultiplex();

        refreshTableIfNeeded();

        // The helper fills the list it is given; a fresh list keeps groups from an earlier update
        // from piling up.
        mBioGroups = new ArrayList();
        ExperimentUtils.getAllBiologicalGroups(mBioGroups, mExperiment);

        // one row per detector in each biological group
        Iterator bio_it = mBioGroups.iterator();
        while (bio_it.hasNext()) {
            BiologicalGroupReplicate repGroup = (BiologicalGroupReplicate) bio_it.next();
            List<IDetector> detList = Arrays.asList(repGroup.getDetectors());

            // in multiplex mode, hide the group if it has no endogenous control
            List<String> detNameList = new ArrayList();
            for (IDetector det : detList) {
                detNameList.add(det.getName());
            }
            // For example, in multiplex mode with control E, a group whose detectors are only T1
            // and T2 produces no rows at all.
            if (isMulti && !detNameList.contains(endoStr)) {
                continue;
            }

            for (IDetector detector : detList) {
                String dName = detector.getName();
                DDCtBiologicalReplicateGroupRow row = new DDCtBiologicalReplicateGroupRow(this.getColumnNames());

                row.setBioGroupName(repGroup.getBioGroupName());
                row.setBioReplicateName(repGroup.getReplicateName());
                row.setProbeName(dName);
                // The row is added before any values are set, so it stays in the table with empty
                // values when no result is found below.
                rows.add(row);

                // first well that is not omitted
                IWell includedWell = null;
                List<IWell> wellsInGroup = repGroup.getWells();
                int omitCount = 0;
                // Wells are counted by isOmitted, so any kind of omission counts here. Example:
                // three wells with the first one omitted gives omitCount 1 and includedWell as the
                // second well.
                for (int i = 0; i < wellsInGroup.size(); i++) {
                    IWell well = wellsInGroup.get(i);
                    if (well.isOmitted()) {
                        omitCount++;
                    } else if (includedWell == null) {
                        includedWell = well;
                    }
                }

                // A group with no wells has omitCount 0 and shows DESELECTED; includedWell stays
                // null, so no values are filled in.
                if (omitCount == 0) {
                    row.setOmit(TriState.DESELECTED);
                } else if (omitCount < wellsInGroup.size()) {
                    row.setOmit(TriState.MIXED);
                } else {
                    row.setOmit(TriState.SELECTED);
                }

                // The result for the first included well, looked up by its index and the detector
                // name, stands for the whole group.
                if (includedWell != null && bioRepAnalysisSession != null) {
                    int wellIndex = includedWell.getIndex();
                    DDCtResult ddctResult = bioRepAnalysisSession.getResult(wellIndex, dName);
                    if (ddctResult == null) {
                        // continue moves on to the next detector; the current row keeps only its
                        // names and omit state.
                        continue;
                    }
                    DDCtData data = ddctResult.getRQData();

                    /**
                     * (tag or target) Ct mean, Delta Ct mean, Delta Ct
                     * Standard Deviation, Delta Delta Ct, Relative
                     * Quantitation, Minimum Relative Quantitation Value,
                     * Maximum Relative Quantitation Value.
                     */
                    row.setCtMean(ddctResult.getCtAverage());
                    // The Ct mean is kept even when no RQ data exists, leaving the ΔCt and RQ
                    // cells empty.
                    if (data == null) {
                        continue;
                    }
                    row.setDeltaCtMean(data.getDCtAvg());
                    row.setDeltaCtSD(data.getDCtSD());
                    row.setDeltaCtSE(data.getDCtSE());
                    row.setDeltaDeltaCt(data.getDDCt());
                    row.setRq(data.getRQ());
                    row.setRqMax(data.getRQMax());
                    row.setRqMin(data.getRQMin());
                }
            }
        }
        // Reapplying the current filters rebuilds filteredRowList from the new rows.
        setFilter(mFilters);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        DDCtBiologicalReplicateGroupRow repRow;
        repRow = (DDCtBiologicalReplicateGroupRow) filteredRowList.get(rowIndex);
        return repRow.getValueAt(columnIndex);
    }

    /**
     * The result follows the order of rowIndices, and a group is added once for each selected row
     * it matches, so selecting two targets of one group lists that group twice. Indices are view
     * positions in filteredRowList.
     */
    public List<BiologicalGroupReplicate> getSelectedBioReplicates(int[] rowIndices) {
        List<BiologicalGroupReplicate> bioReplicates = new ArrayList(rowIndices.length);
        if (rowIndices != null && rowIndices.length != 0) {
            for (int index : rowIndices) {
                for (BiologicalGroupReplicate repGroup : mBioGroups) {
                    IDetector[] detectors = repGroup.getDetectors();
                    for (int i = 0; i < detectors.length; i++) {
                        String dName = detectors[i].getName();
                        DDCtBiologicalReplicateGroupRow repRow = (DDCtBiologicalReplicateGroupRow) filteredRowList.get(index);
                        if (repRow.getBioGroupName().equals(repGroup.getBioGroupName()) && repRow.getProbeName().equals(dName)) {
                            bioReplicates.add(repGroup);
                            break;
                        }
                    }
                }
            }
        }
        return bioReplicates;
    }

    @Override
    public int[] getRowIndicesForGridCoordinates(GridCoordinate[] coordinates) {
        // A TreeSet drops duplicate row indices and keeps them sorted in ascending order.
        Set<Integer> rowIndices = new TreeSet();
        IPlate plate = mExperiment.getPlate();
        int index;
        for (int i = 0; i < coordinates.length; i++) {
            // For each coordinate, view rows are scanned in order, and the first row whose group
            // name and detector match a group containing the well is taken. Example: a well in
            // group A with targets T1 and T2 yields only A/T1 when that row comes first.
            IWell well = plate.getWell(coordinates[i]);
            int rowCount = getRowCount();
            // only the first matching row is taken for each coordinate
            boolean breakOut = false;
            for (index = 0; index < rowCount; index++) {
                List<BiologicalGroupReplicate> repGroups = Collections.unmodifiableList(mBioGroups);
                for (BiologicalGroupReplicate repGroup : repGroups) {
                    IDetector[] detectors = repGroup.getDetectors();
                    for (int j = 0; j < detectors.length && !breakOut; j++) {
                        String dName = detectors[j].getName();
                        DDCtBiologicalReplicateGroupRow repRow = (DDCtBiologicalReplicateGroupRow) filteredRowList.get(index);
                        if (repRow.getBioGroupName().equals(repGroup.getBioGroupName()) && repRow.getProbeName().equals(dName) && repGroup.getWells().contains(well)) {
                            rowIndices.add(index);
                            breakOut = true;
                            break;
                        }
                    }
                    if (breakOut) {
                        break;
                    }
                }
                if (breakOut) {
                    break;
                }
            }
        }
        // The sorted set is copied into an int array, so the indices come back in ascending order.
        int[] rowIndicesAsArray = new int[rowIndices.size()];
        int i = 0;
        for (Iterator iterator = rowIndices.iterator(); iterator.hasNext();) {
            rowIndicesAsArray[i++] = ((Integer) iterator.next()).intValue();
        }
        return rowIndicesAsArray;
    }
}
