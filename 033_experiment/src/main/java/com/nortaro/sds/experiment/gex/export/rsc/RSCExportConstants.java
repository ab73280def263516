/*
 * Holds the message keys for the RSC export columns and settings labels, and turns them into
 * localized text through one I18nHelper bound to this class. setColumnNames gives each of the nine
 * column keys its display name in a table model. The label constants are resolved once when the
 * class loads, and getEndogenousControlString renders the endogenous control setting as one
 * string.
 */
package com.nortaro.sds.experiment.gex.export.rsc;

import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.export.impl.BasicNonEditableTableModel;
import com.nortaro.sds.platform.i18n.I18nHelper;

public class RSCExportConstants
{
    /**
     * Must stay above the label constants further down, which call getName while the class
     * initializes. Static fields initialize in textual order, so placing this after them would
     * leave it null when they run.
     */
    private static final I18nHelper I18NHELPER = new I18nHelper(RSCExportConstants.class);
    
    /**
     * Each ID serves both as the column key in the table model and as the message key looked up
     * for its display name.
     */
    public static final String EFFICIENCY_COL_ID                    = "RSCExportConstants.EFFICIENCY_COL_NAME";              
    public static final String SLOPE_COL_ID                         = "RSCExportConstants.SLOPE_COL_NAME";
    public static final String RQ_COL_ID                            = "RSCExportConstants.RQ_COL_NAME";             
    public static final String RQ_MIN_COL_ID                        = "RSCExportConstants.RQ_MIN_COL_NAME";  
    public static final String RQ_MAX_COL_ID                        = "RSCExportConstants.RQ_MAX_COL_NAME"; 
    public static final String NORMALIZED_QUANTITY_COL_ID           = "RSCExportConstants.NORMALIZED_QUANTITY_COL_NAME";
    public static final String NORMALIZED_QUANTITY_MEAN_COL_ID      = "RSCExportConstants.NORMALIZED_QUANTITY_MEAN_COL_NAME";
    public static final String NORMALIZED_QUANTITY_SD_COL_ID        = "RSCExportConstants.NORMALIZED_QUANTITY_SD_COL_NAME";
    public static final String NORMALIZED_QUANTITY_SEM_COL_ID       = "RSCExportConstants.NORMALIZED_QUANTITY_SEM_COL_NAME";
    
    
    public static final String getName(String key) 
    {
    	return I18NHELPER.getMessage(key);
    }
    
    private static void setColumnName(BasicNonEditableTableModel tableData, String key)
    {
        tableData.setColumnName(key, getName(key));
    }
    
    /**
     * All nine IDs are registered, each paired with the text that getName returns for that same
     * string.
     */
    public static void setColumnNames(BasicNonEditableTableModel tableData)
    {
        setColumnName(tableData, EFFICIENCY_COL_ID);                 
        setColumnName(tableData, SLOPE_COL_ID);      
        setColumnName(tableData, RQ_COL_ID); 
        setColumnName(tableData, RQ_MIN_COL_ID);
        setColumnName(tableData, RQ_MAX_COL_ID);
        setColumnName(tableData, NORMALIZED_QUANTITY_COL_ID);
        setColumnName(tableData, NORMALIZED_QUANTITY_MEAN_COL_ID);
        setColumnName(tableData, NORMALIZED_QUANTITY_SD_COL_ID);
        setColumnName(tableData, NORMALIZED_QUANTITY_SEM_COL_ID);
    }

    /**
     * Evaluated once at class load, so these hold looked-up label text rather than keys; they
     * serve as labels in the export settings map.
     */
    public static final String REFERENCE_SAMPLE_NAME    = getName("RSCExportConstants.REFERENCE_SAMPLE_NAME");
    public static final String ENDOGENOUS_CONTROL       = getName("RSCExportConstants.ENDOGENOUS_CONTROL");
    public static final String ANALYSIS_TYPE            = getName("RSCExportConstants.ANALYSIS_TYPE");
    public static final String ANALYSIS_TYPE_SINGLEPLEX = getName("RSCExportConstants.ANALYSIS_TYPE_SINGLEPLEX");
    public static final String ANALYSIS_TYPE_MULTIPLEX  = getName("RSCExportConstants.ANALYSIS_TYPE_MULTIPLEX");
    public static final String CONFIDENCE_LEVEL         = getName("RSCExportConstants.CONFIDENCE_LEVEL");
    public static final String STANDARD_DEVIATION       = getName("RSCExportConstants.STANDARD_DEVIATION");

    public static String getEndogenousControlString(IDDCtAnalysisSettings settings) 
    {
        // With no settings there is nothing to show, so the result is an empty string.
        if (settings == null) 
        {
            return "";
        }
        
        String singleCtrl = settings.getEndogenousControl();
        // The sentinel value means several controls are set, and they are joined with a comma and
        // a space. For example, controls A and B give "A, B", and an empty list gives an empty
        // string.
        if ("IDDCtAnalysisSettings.MULTIPLE_CONTROLS".equals(singleCtrl)) 
        {
            StringBuffer sb = new StringBuffer();
            for (String aCtrl : settings.getMultiEndogenousControls()) 
            {
                if (sb.length() > 0)  
                { 
                    sb.append(", ");
                }
                
                sb.append(aCtrl);
            }
            return sb.toString();
        }
        
        // Otherwise the single control is returned as stored, with no null check.
        return singleCtrl;
    }

}
