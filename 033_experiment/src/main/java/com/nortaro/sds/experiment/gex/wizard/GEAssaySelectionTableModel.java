/*
 * Table model for one page of assays, with one GEAssay per row. The five fixed columns give the
 * availability, the assay ID, and the assay itself for the three gene columns that the dialog's
 * renderer expands. refresh swaps in a new page and fires a full data change so the table redraws.
 */
package com.nortaro.sds.experiment.gex.wizard;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.portal.gesearch.response.GEAssay;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class GEAssaySelectionTableModel extends AbstractTableModel {
    /**
     * These are model indices. The dialog's column model, its gene renderer and the mouse listener
     * all compare against them.
     */
    public static final int AVAILABILITY_COL = 0;
    public static final int ASSAY_ID_COL = 1;
    public static final int GENE_SYMBOL_COL = 2;
    public static final int GENE_NAME_COL = 3;
    public static final int REF_SEQ_COL = 4;

    public static final int TOTAL_COLS = 5;

    private static I18nHelper i18nHelper = new I18nHelper(GEAssaySelectionTableModel.class);

    /**
     * Keys looked up through i18nHelper for the column headers.
     */
    static final String AVAILABILITY_COL_KEY = "GEAssaySelectionTableModel.AVAILABILITY";
    static final String ASSAY_ID_COL_KEY = "GEAssaySelectionTableModel.ASSAY_ID";
    static final String GENE_SYMBOL_COL_KEY = "GEAssaySelectionTableModel.GENE_SYMBOL";
    static final String GENE_NAME_COL_KEY = "GEAssaySelectionTableModel.GENE_NAME";
    static final String REF_SEQ_COL_KEY = "GEAssaySelectionTableModel.REF_SEQ";

    /**
     * Rows of the current page; this must not be null, since getRowCount reads its size.
     */
    private List<GEAssay> mGEAssayList;
    /**
     * Offset of the page's first assay within the whole result, for example 50 for the third page
     * of 25.
     */
    private int mBaseIndex;

    public GEAssaySelectionTableModel(List<GEAssay> geAssays, int baseIndex) {
        mGEAssayList = geAssays;
        mBaseIndex = baseIndex;
    }

    public void refresh(List<GEAssay> geAssays, int baseIndex) {
        mGEAssayList = geAssays;
        mBaseIndex = baseIndex;
        fireTableDataChanged();
    }

    @Override
    public String getColumnName(int col) {
        // Returns null for any index outside the five columns.
        switch (col) {
            case AVAILABILITY_COL:
                return i18nHelper.getMessage(AVAILABILITY_COL_KEY);
            case ASSAY_ID_COL:
                return i18nHelper.getMessage(ASSAY_ID_COL_KEY);
            case GENE_SYMBOL_COL:
                return i18nHelper.getMessage(GENE_SYMBOL_COL_KEY);
            case GENE_NAME_COL:
                return i18nHelper.getMessage(GENE_NAME_COL_KEY);
            case REF_SEQ_COL:
                return i18nHelper.getMessage(REF_SEQ_COL_KEY);
        }
        return null;
    }

    public int getRowCount() {
        return mGEAssayList.size();
    }

    public int getColumnCount() {
        return TOTAL_COLS;
    }

    /**
     * The three gene columns return the whole GEAssay so the renderer can show one line per gene.
     * Any other column index throws IllegalArgumentException naming that index.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        GEAssay geAssay = mGEAssayList.get(rowIndex);
        switch (columnIndex) {
            case AVAILABILITY_COL:
                return geAssay.getAvailability();
            case ASSAY_ID_COL:
                return geAssay.getAssayID();
            case GENE_SYMBOL_COL:
                return geAssay;
            case GENE_NAME_COL:
                return geAssay;
            case REF_SEQ_COL:
                return geAssay;
        }
        throw new IllegalArgumentException(I18nHelper.getMessage(GEAssaySelectionTableModel.class, "GEAssaySelectionTableModel.COLUMN_INDEX") + columnIndex); //NON_NLS
    }
}
