package com.nortaro.sds.experiment.genotyping.wizard;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.portal.gtsearch.response.GTAssay;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * To display the GT assays in metatable
 * 
 * 
 */
public class GTAssaySelectionTableModel extends AbstractTableModel {

   /**
    * These are model column indexes. The dialog's TableColumn bindings and the renderer's column
    * tests depend on these exact values.
    */
   public static final int AVAILABILITY_COL = 0;
   public static final int ASSAY_ID_COL = 1;
   public static final int GENE_SYMBOL_COL = 2;
   public static final int GENE_NAME_COL = 3;
   public static final int SNP_TYPE_COL = 4;
   public static final int PUBLIC_LOCATION_COL = 5;

   /**
    * This must equal the number of column constants above. getValueAt throws for any index at or
    * beyond it.
    */
   public static final int TOTAL_COLS = 6;

   private static I18nHelper i18nHelper =
         new I18nHelper(GTAssaySelectionTableModel.class);

   /**
    * Resource keys for the localized column headers, read through i18nHelper in getColumnName.
    */
   static final String AVAILABILITY_COL_KEY =
         "GTAssaySelectionTableModel.AVAILABILITY"; //$NON-NLS-1$

   static final String ASSAY_ID_COL_KEY =
         "GTAssaySelectionTableModel.ASSAY_ID"; //$NON-NLS-1$

   static final String GENE_SYMBOL_COL_KEY =
         "GTAssaySelectionTableModel.GENE_SYMBOL"; //$NON-NLS-1$

   static final String GENE_NAME_COL_KEY =
         "GTAssaySelectionTableModel.GENE_NAME"; //$NON-NLS-1$

   static final String SNP_TYPE_COL_KEY =
         "GTAssaySelectionTableModel.SNP_TYPE"; //$NON-NLS-1$

   static final String PUBLIC_LOCATION_COL_KEY =
         "GTAssaySelectionTableModel.PUBLIC_LOCATION"; //$NON-NLS-1$

   /**
    * This holds the current page only, not the whole result set. refresh replaces it wholesale.
    */
   private List<GTAssay> mGTAssayList;

   /**
    * Row index base value to be used as offset when display tables.
    */
   private int mBaseIndex;

   /**
    * Constructor
    * 
    * @param geAssays
    * @param baseIndex
    */
   public GTAssaySelectionTableModel(List<GTAssay> geAssays, int baseIndex) {
      mGTAssayList = geAssays;
      // The dialog passes mPageNo * RESULTS_PER_PAGE here. With 25 results per page, the third
      // page gives 50.
      mBaseIndex = baseIndex;
   }

   public void refresh(List<GTAssay> gtAssays, int baseIndex) {
      mGTAssayList = gtAssays;
      mBaseIndex = baseIndex;
      // This notifies the table that all rows may have changed, so it reloads every row of the new
      // page.
      fireTableDataChanged();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public String getColumnName(int col) {
      switch (col) {
         case AVAILABILITY_COL:
            return i18nHelper.getMessage(AVAILABILITY_COL_KEY);
         case ASSAY_ID_COL:
            return i18nHelper.getMessage(ASSAY_ID_COL_KEY);
         case GENE_SYMBOL_COL:
            return i18nHelper.getMessage(GENE_SYMBOL_COL_KEY);
         case GENE_NAME_COL:
            return i18nHelper.getMessage(GENE_NAME_COL_KEY);
         case SNP_TYPE_COL:
            return i18nHelper.getMessage(SNP_TYPE_COL_KEY);
         case PUBLIC_LOCATION_COL:
            return i18nHelper.getMessage(PUBLIC_LOCATION_COL_KEY);
         default:
            // An unknown column gets a null header rather than an exception.
            return null;
      }
   }

   /**
    * Gets number of rows in table.
    * 
    * @return row count
    */
   public int getRowCount() {
      return mGTAssayList.size();
   }

   /**
    * Gets number of columns in table.
    * 
    * @return column count
    */
   public int getColumnCount() {
      return TOTAL_COLS;
   }

   /**
    * Gets value at given row, column coordinate of table.
    * 
    * @param rowIndex row index. This is actual row index and <b>not</b> view table row index. If sorting
    *           is performed, use {@link SortableTable#getActualRowAt(int)} to get actual row index.
    * @param columnIndex column index. This is actual column index and <b>not</b> view table column
    *           index. If columns are reordered, use {@link TableColumn#getModelIndex()} to get actual
    *           column index.
    * @return value of given table coordinate
    */
   public Object getValueAt(int rowIndex, int columnIndex) {
      // rowIndex is a position within the current page, 0 to size - 1, not the absolute result
      // index.
      GTAssay gtAssay = mGTAssayList.get(rowIndex);

      switch (columnIndex) {
         case AVAILABILITY_COL:
            return gtAssay.getAvailability();
         case ASSAY_ID_COL:
            return gtAssay.getAssayID();
         case GENE_SYMBOL_COL:
            // The whole assay; the renderer shows the gene symbol of each gene
            return gtAssay;
         case GENE_NAME_COL:
            // The whole assay; the renderer shows the gene name of each gene
            return gtAssay;
         case SNP_TYPE_COL:
            // The whole assay; the renderer shows the SNP types of each gene
            return gtAssay;
         case PUBLIC_LOCATION_COL:
            return gtAssay.getPublicLocation();

         default:
            // Any column outside 0 to TOTAL_COLS - 1 fails loudly.
            throw new IllegalArgumentException("column index out of range: " + columnIndex);
      }
   }
}
