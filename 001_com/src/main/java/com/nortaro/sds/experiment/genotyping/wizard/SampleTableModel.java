/*
 * Backs a two-column table of samples, with the name first and the color second. Reads come
 * straight from each sample, but edits are not applied here: setValueAt records the cell as the
 * last edited one and passes only an actual change to the controller. getLastEditedCell exposes
 * that recorded position.
 */
package com.nortaro.sds.experiment.genotyping.wizard;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.sample.Sample;
import com.nortaro.sds.platform.swing.table.AbstractABStyleTableModel;
import com.nortaro.sds.platform.util.ObjectUtilities;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

/**
 * This class contains the data for the sample table.
 * 
 */

class SampleTableModel extends AbstractABStyleTableModel implements TableModel {
    private static final long serialVersionUID = 7440169986563655862L;

    private static I18nHelper I18N_HELPER = new I18nHelper(SampleTableModel.class);

    /**
     * Never null after construction because setSamples replaces a null list with an empty one, so
     * getRowCount can call size directly.
     */
    private List<ISample> samples;

    final static int SAMPLE_NAME_COLUMN = 0;
    final static int COLOR_COLUMN = 1;
    final static int TOTAL_COLUMNS = 2;
    private IGTXWizardModelUpdater controller;
    /**
     * One object that is changed in place on each edit; getLastEditedCell returns this same
     * instance, so a caller holding it sees later edits.
     */
    private Cell lastEditedCell;

    public SampleTableModel(List<ISample> samples, IGTXWizardModelUpdater controller) {
        super();
        this.controller = controller;
        lastEditedCell = new Cell();
        setSamples(samples);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Every cell is editable; whether a change is sent on is decided in setValueAt.
        return true;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
        case SAMPLE_NAME_COLUMN:
            return String.class;
        case COLOR_COLUMN:
            return Color.class;
        default:
            throw new java.lang.IllegalArgumentException("No column with index " + columnIndex);
        }
    }

    @Override
    public int getColumnCount() {
        return TOTAL_COLUMNS;
    }

    @Override
    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
        case SAMPLE_NAME_COLUMN:
            return I18N_HELPER.getMessage("SamplesSetupPage.ENTER_SAMPLE_NAME");
        case COLOR_COLUMN:
            return I18N_HELPER.getMessage("SamplesSetupPage.SELECT_COLOR");
        default:
            throw new java.lang.IllegalArgumentException("No column with index " + columnIndex);
        }
    }

    @Override
    public int getRowCount() {
        return samples.size();
    }

    public void setSamples(List<ISample> samples) {
        if (samples == null) {
            this.samples = new ArrayList<ISample>();
        } else {
            this.samples = samples;
        }
        // Fires a full data-changed event because the new list may have a different row count.
        this.fireTableDataChanged();
    }

    public List<ISample> getSamples() {
        return samples;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Out-of-range rows and columns past the last are ignored without recording an edit.
        if (((rowIndex < 0) || (rowIndex >= samples.size())) || (columnIndex >= getColumnCount())) {
            return;
        }

        // Recorded before the value is compared, so the cell counts as last edited even when the
        // value is unchanged and nothing reaches the controller.
        setLastEditedCell(rowIndex, columnIndex);
        // Rows must hold Sample instances for this cast to succeed.
        Sample sample = (Sample) samples.get(rowIndex);

        switch (columnIndex) {
        case SAMPLE_NAME_COLUMN: {
            String sampleName = (String) aValue;
            // Only a differing name reaches the controller; for example, re-entering "S1" over
            // "S1" sends nothing, while "S2" calls changeSampleName.
            if (!ObjectUtilities.areStringsEqual(sample.getName(), sampleName)) {
                controller.changeSampleName(sample, sampleName);
            }
            break;
        }
        case COLOR_COLUMN:
            // A null value is ignored, so clearing the color cell leaves the sample's color
            // unchanged.
            if (aValue != null && !ObjectUtilities.areEqual(sample.getColor(), aValue)) {
                Color color = (Color) aValue;
                controller.changeSampleColor(sample, color);
            }
            break;
        default:
        }
    }
    
    void setLastEditedCell(int row, int col) {
        lastEditedCell.row = row;
        lastEditedCell.col = col;
    }
    
    Cell getLastEditedCell() {
        return lastEditedCell;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Return null if the row is out of range or the column index is > 1.
        if (((rowIndex < 0) || (rowIndex >= samples.size())) || (columnIndex >= getColumnCount())) {
            return null;
        }

        // Get the sample. Based on the column, this will return the sample name or the sample color.
        Sample sample = (Sample) samples.get(rowIndex);

        switch (columnIndex) {
        case SAMPLE_NAME_COLUMN:
            return sample.getName();
        case COLOR_COLUMN:
            return sample.getColor();
        default:
            break;
        }

        return null;
    }
    
    class Cell {
        /**
         * A value of -1 in both fields means no cell has been edited yet.
         */
        int row = -1;
        int col = -1;
    }
}
