/*
 * Supplies a read-only table with one row per biological replicate group of a study, giving name,
 * color, replicate count and description. Rows are a snapshot copied from the study by
 * refreshData, which the constructor calls and callers repeat after the study changes. The
 * replicate count is instead looked up in the study by group name each time a cell is read.
 * Removing a row changes only the snapshot, so the next refreshData restores any group still in
 * the study.
 */
package com.nortaro.watt.study;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.table.AbstractABStyleTableModel;
import com.nortaro.watt.model.study.BiologicalReplicate;
import com.nortaro.watt.model.study.WattStudy;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.table.TableModel;

public class BioGroupTableModel extends AbstractABStyleTableModel implements TableModel {

    /**
     * Column headers are looked up under keys owned by DefineReplicatesPanel.
     */
    private final static String NAME = I18nHelper
            .getMessage(
                    DefineReplicatesPanel.class, "DefineReplicatesPanel.BioGroupTableModel.NAME");

    private final static String COLOR = I18nHelper
            .getMessage(
                    DefineReplicatesPanel.class, "DefineReplicatesPanel.BioGroupTableModel.COLOR");

    private final static String NUMBER = I18nHelper
            .getMessage(
                    DefineReplicatesPanel.class, "DefineReplicatesPanel.BioGroupTableModel.NUMBER");

    private final static String DESCRIPTION = I18nHelper
            .getMessage(
                    DefineReplicatesPanel.class, "DefineReplicatesPanel.BioGroupTableModel.DESCRIPTION");

    /**
     * Indices used by every switch below; TOTAL_COLUMNS must equal their number.
     */
    static final int NAME_COLUMN = 0;
    static final int COLOR_COLUMN = 1;
    static final int NUM_REP_COLUMN = 2;
    static final int DESC_COLUMN = 3;

    static final int TOTAL_COLUMNS = 4;
    private WattStudy mStudy;
    protected List<BiologicalReplicate> rows = new ArrayList<BiologicalReplicate>();

    public BioGroupTableModel(WattStudy study) {
        this.mStudy = study;
        refreshData();
    }

    /**
     * Clears before copying so the snapshot never holds a group twice, then fires so attached
     * views re-read all rows.
     */
    protected void refreshData()  {
        rows.clear();
        rows.addAll(mStudy.getBiologicalReplicates());
        fireTableDataChanged();
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    public Class<?> getColumnClass(int columnIndex) {

        switch (columnIndex) {
            case NAME_COLUMN:
                return String.class;
            case COLOR_COLUMN:
                return Color.class;
            case NUM_REP_COLUMN:
                return String.class;
            case DESC_COLUMN:
                return String.class;
            default:
                throw new IllegalArgumentException();
        }
    }

    public int getColumnCount() {
        return TOTAL_COLUMNS;
    }

    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
            case NAME_COLUMN:
                return NAME;
            case COLOR_COLUMN:
                return COLOR;
            case NUM_REP_COLUMN:
                return NUMBER;
            case DESC_COLUMN:
                return DESCRIPTION;
            default:
                return "";
        }
    }

    public int getRowCount() {
        return rows.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        switch (columnIndex) {
            case NAME_COLUMN:
                return rows.get(rowIndex).getName();
            case COLOR_COLUMN:
                return rows.get(rowIndex).getColor();
            case NUM_REP_COLUMN:
                // Counted through the study by name rather than from the row object.
                return getReplicateCount(rows.get(rowIndex).getName());
            case DESC_COLUMN:
                return rows.get(rowIndex).getComments();

            default:
                throw new IllegalArgumentException();
        }
    }


    /**
     * A null name gives 0 without consulting the study. Otherwise the study must return a group
     * for that name, or the next line fails. A group holding three replicates gives 3, and a null
     * set gives 0.
     */
    private int getReplicateCount(String bioGroupName) {
        if(bioGroupName == null) {
            return 0 ;
        }

        BiologicalReplicate bioReplicate =  mStudy.getBioReplicate(bioGroupName);
        Set set = bioReplicate.getReplicates();
        if(set == null) {
            return 0 ;
        }
        return set.size() ;
    }


    /**
     * index must lie within the rows, or ArrayList throws IndexOutOfBoundsException.
     */
    protected void removeSelectedGroup(int index) {
        rows.remove(index) ;
        fireTableDataChanged();
    }


    /**
     * Out-of-range indices, such as -1 when a table has no selected row, give null instead of
     * throwing.
     */
    protected BiologicalReplicate getSelectedBioGroup(int index) {
        if(index < rows.size() && index >= 0) {
            return rows.get(index);
        }

        return null ;
    }
}
