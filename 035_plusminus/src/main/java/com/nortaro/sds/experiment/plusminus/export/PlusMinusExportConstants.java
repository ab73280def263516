package com.nortaro.sds.experiment.plusminus.export;

import com.nortaro.sds.platform.export.impl.BasicNonEditableTableModel;
import com.nortaro.sds.platform.i18n.I18nHelper;

/**
 * A constants class to keep all of our raw string data in one place. Any user-visible strings will be 
 * internationalized in this class.<br>
 * @see {@link I18nHelper} <br>
 * <br>
 * <B>Design Patterns:</B>
 * <ul>
 * <li>Constants Class</li>
 * </ul>
 */
public class PlusMinusExportConstants
{

    /**
     * Messages are resolved through a helper bound to this class, which is why every key below
     * carries the class name as its prefix.
     */
    private static final I18nHelper I18NHELPER = new I18nHelper(PlusMinusExportConstants.class);

    /*
     * 
     * Column names
     * 
     */

    /** Column name identifier for the internationalized Rn */
    public static final String RN_COL_ID = "PlusMinusExportConstants.RN_COLUMN_NAME";
    
    /** Column name identifier for the internationalized Delta Rn */
    public static final String DRN_COL_ID = "PlusMinusExportConstants.DRN_COLUMN_NAME";
    
    /** Column name identifier for the internationalized Rn Mean */
    public static final String RN_MEAN_COL_ID = "PlusMinusExportConstants.RN_MEAN_COLUMN_NAME";

    /** Column name identifier for the internationalized Delta Rn Mean */
    public static final String DRN_MEAN_COL_ID = "PlusMinusExportConstants.DRN_MEAN_COLUMN_NAME";

    /** Column name identifier for the internationalized Rn Std Dev */
    public static final String RN_STD_DEV_COL_ID = "PlusMinusExportConstants.RN_STD_DEV_COLUMN_NAME";

    /** Column name identifier for the internationalized Delta Rn Std Dev */
    public static final String DRN_STD_DEV_COL_ID = "PlusMinusExportConstants.DRN_STD_DEV_COLUMN_NAME";

    /** Column name identifier for the Plus Minus Threshold value */
    public static final String THRESHOLD_VALUE_COL_ID = "PlusMinusExportConstants.THRESHOLD_VALUE_COLUMN_NAME";

    /** Column name identifier for the internationalized Plus Minus call */
    public static final String PM_CALL_COL_ID = "PlusMinusExportConstants.PM_CALL";


    /**
     * Gets the column name for the specified key.
     * 
     * @param pmKey The key to the name
     * @return The name of the key
     */
    public static String getName( final String pmKey )
    {
        // The key is only a lookup handle; the returned text is the localized message for it.
        return I18NHELPER.getMessage( pmKey );
    }

    /** Sets the provided column name based on the specified key and provided table model.
     * @param tableData The table data (model) to set the column name into
     * @param key The key to the name
     */
    public static void setColumnName( final BasicNonEditableTableModel tableData, final String key )
    {
        // The same string serves as the model's column key and as the message key, so a column key
        // that has no message entry is named after whatever the helper returns for it.
        tableData.setColumnName( key, getName( key ) );
    }


    
    /** Sets all of the column names in a provided table model
     * @param tableData Sets the column names in this table model.
     */
    public static void setColumnNames( final BasicNonEditableTableModel tableData )
    {
        // Both the Rn and the Delta Rn variants are named here because the experiment decides
        // which of each pair is shown, and that choice is made only when the column keys are
        // configured.
        setColumnName( tableData, RN_COL_ID );
        setColumnName( tableData, DRN_COL_ID );
        setColumnName( tableData, RN_MEAN_COL_ID );
        setColumnName( tableData, DRN_MEAN_COL_ID );
        setColumnName( tableData, RN_STD_DEV_COL_ID );
        setColumnName( tableData, DRN_STD_DEV_COL_ID );
        setColumnName( tableData, THRESHOLD_VALUE_COL_ID );
        setColumnName( tableData, PM_CALL_COL_ID );
    }

}
