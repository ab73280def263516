/*
 * Holds the column identifiers shared by export table models and turns them into localized display
 * names through an I18nHelper created for this class. Every getName overload ends in
 * I18nHelper.getMessage, with the identifier as the message key and an array of substitution
 * parameters. setColumnNames walks a fixed list of identifiers and passes each one, together with
 * its localized name, to the model's setColumnName, so header text is tied to identifiers in one
 * call.
 */
package com.nortaro.sds.platform.export;

import com.nortaro.sds.platform.export.impl.BasicNonEditableTableModel;
import com.nortaro.sds.platform.i18n.I18nHelper;

public class IExportConstants
{

	/**
	 * Default parameters for getName(String): six empty strings, passed to getMessage whenever the
	 * caller supplies no parameters of its own.
	 */
	private static final String[] EMPTY_STR_PARAMS = new String[]
    { "", "", "", "", "", "" };
	
	/**
	 * Created for IExportConstants; all three getName overloads look their keys up through this
	 * one helper.
	 */
	private static final I18nHelper I18NHELPER = new I18nHelper( IExportConstants.class );

	// Do not reorder this list!!
	public static final int DEFAULT_WELL_INDEX_COL_ORDER = 0;
	/**
	 * The defaults run 0 to 4 in steps of one, from well index through sample description.
	 */
	public static final int DEFAULT_WELL_NAME_COL_ORDER = 1;
	public static final int DEFAULT_SAMPLE_NAME_COL_ORDER = 2;
	public static final int DEFAULT_SAMPLE_TYPE_COL_ORDER = 3;
	public static final int DEFAULT_SAMPLE_DESC_COL_ORDER = 4;

	/**
	 * Two setup section identifiers, a long and a short form; nothing in this class reads them.
	 */
	public static final String SECTION_ID_SETUP = "Sample Setup";
	public static final String SECTION_ID_SETUP_SO_202 = "Setup";

	// --- exporting constants --- //
	public static final String WELL_NAME_COL_ID = "IExportConstants.WELL";
	public static final String SAMPLE_NAME_COL_ID = "IExportConstants.SAMPLE_NAME";
	public static final String SAMPLE_COLOR_COL_ID = "IExportConstants.SAMPLE_COLOR";
	public static final String BIOGROUP_NAME_COL_ID = "IExportConstants.BIOGROUP_NAME";
	public static final String BIOGROUP_COLOR_COL_ID = "IExportConstants.BIOGROUP_COLOR";
	/**
	 * The identifier string is IExportConstants.TARGET_NAME, so this column is keyed and localized
	 * under the target-name key.
	 */
	public static final String DETECTOR_NAME_COL_ID = "IExportConstants.TARGET_NAME";
	public static final String TARGET_COLOR_COL_ID = "IExportConstants.TARGET_COLOR";
	public static final String REPORTER_DYE_NAME_COL_ID = "IExportConstants.REPORTER";
	public static final String QUENCHER_DYE_NAME_COL_ID = "IExportConstants.QUENCHER";
	public static final String ZONE_COL_ID = "IExportConstants.ZONE";
	public static final String TASK_COL_ID = "IExportConstants.TASK";
	public static final String QUANTITY_COL_ID = "IExportConstants.QUANTITY";
	public static final String COMMENTS_COL_ID = "IExportConstants.COMMENTS";

	public static final String MARKER_NAME_COL_ID = "IExportConstants.MARKER_NAME";
	/**
	 * Same string as TASK_COL_ID, so both constants name one column and one message key, and
	 * setColumnNames sets that key twice with the same name.
	 */
	public static final String MARKER_TASK_COL_ID = "IExportConstants.TASK";
	public static final String TEMPERATURE_DATA_COL_ID = "IExportConstants.TEMPERATURE";

	public static final String ALLELE1_NAME_COL_ID = "IExportConstants.ALLELE1_NAME";
	public static final String ALLELE1_COLOR_COL_ID = "IExportConstants.ALLELE1_COLOR";
	public static final String ALLELE1_REPORTER_COL_ID = "IExportConstants.ALLELE1_REPORTER";
	public static final String ALLELE1_QUENCHER_COL_ID = "IExportConstants.ALLELE1_QUENCHER";
	public static final String ALLELE1_BASE_PAIR_COL_ID = "IExportConstants.ALLELE1_BASE";
	public static final String ALLELE1_RN_COL_ID = "IExportConstants.ALLELE1_RN";
	public static final String ALLELE1_DRN_COL_ID = "IExportConstants.ALLELE1_DRN";


	public static final String ALLELE2_NAME_COL_ID = "IExportConstants.ALLELE2_NAME";
	public static final String ALLELE2_COLOR_COL_ID = "IExportConstants.ALLELE2_COLOR";
	public static final String ALLELE2_REPORTER_COL_ID = "IExportConstants.ALLELE2_REPORTER";
	public static final String ALLELE2_QUENCHER_COL_ID = "IExportConstants.ALLELE2_QUENCHER";
	public static final String ALLELE2_BASE_PAIR_COL_ID = "IExportConstants.ALLELE2_BASE";
	public static final String ALLELE2_RN_COL_ID = "IExportConstants.ALLELE2_RN";
	public static final String ALLELE2_DRN_COL_ID = "IExportConstants.ALLELE2_DRN";


	public static final String ASSAY_COLOR_COL_ID = "IExportConstants.ASSAY_COLOR";

	public static final String PASS_REF_ID = "IExportConstants.PASS_REF";

	public static final String CYCLE_COL_ID = "IExportConstants.CYCLE";
	public static final String FILTER_COL_ID = "IExportConstants.FILTER";
	public static final String DYE_COL_ID = "IExportConstants.DYE";
	public static final String CONCENTRATION_COL_ID = "IExportConstants.CONCENTRATION";
	public static final String NUMBER_OF_FLAGS_COL_ID = "IExportConstants.NUM_OF_FLAGS";
	public static final String CALL_COL_ID = "IExportConstants.CALL";
	public static final String CONFIDENCE_VALUE_ID = "IExportConstants.CONFIDENCE_VALUE";

	public static final String METHOD_COL_ID = "IExportConstants.METHOD";
	public static final String TM_COL_ID = "IExportConstants.TM";
	public static final String RN_COL_ID = "IExportConstants.RN_COL_NAME";
	public static final String DELTA_RN_COL_ID = "IExportConstants.DELTA_RN_COL_NAME";
	public static final String CT_BASELINE_MODE_COL_ID = "IExportConstants.CT_BASELINE_MODE_COL_NAME";
	public static final String CT_BASELINE_START_COL_ID = "IExportConstants.CT_BASELINE_START_COL_NAME";
	public static final String CT_BASELINE_END_COL_ID = "IExportConstants.CT_BASELINE_END_COL_NAME";
	public static final String CT_THRESHOLD_MODE_COL_ID = "IExportConstants.CT_THRESHOLD_MODE_COL_NAME";
	public static final String CT_THRESHOLD_VALUE_COL_ID = "IExportConstants.CT_THRESHOLD_VALUE_COL_NAME";

	public static final String TARGET_REPORT_DYE_COL_ID = "IExportConstants.TARGET_REPORT_DYE_NAME";

	public static final String READING_COL_ID = "IExportConstants.READING_NUM";

	public static final String TARGET_COL_ID = "IExportConstants.TARGET";

	final public static String WELL_LOCATION_ID = "IExportConstants.WELL_LOCATION_NAME";

	
	/**
	 * Looks nameID up with the six empty default parameters; for example,
	 * getName(WELL_NAME_COL_ID) asks the helper for the key IExportConstants.WELL.
	 */
	public static final String getName( String nameID )
    {
        return getName(nameID, EMPTY_STR_PARAMS);
    }
    
    
    /**
     * Wraps the single parameter in a one-element array before the lookup.
     */
    public static final String getName( String nameID, String param )
    {
        return getName(nameID, new String[] { param });
    }
    
    
    /**
     * All overloads end here, and the result is whatever the helper returns for this key and these
     * parameters.
     */
    public static final String getName( String nameID, String[] params )
    {
        return I18NHELPER.getMessage(nameID, params);
    }

	/**
	 * The identifier serves twice: as the model's column key, and through getName as the message
	 * key for that column's header text.
	 */
	private static void setColumnName( BasicNonEditableTableModel tableData, String name )
	{
		tableData.setColumnName( name, getName( name ) );
	}
	
	/**
	 * Registers a localized header for every identifier constant above whose name ends in _ID, but
	 * not for the section IDs or the int orders. A new column identifier needs its own call here
	 * to get a header.
	 */
	public static void setColumnNames( BasicNonEditableTableModel tableData )
	{
		setColumnName( tableData, WELL_NAME_COL_ID );
		setColumnName( tableData, ZONE_COL_ID );
		setColumnName( tableData, SAMPLE_NAME_COL_ID );
		setColumnName( tableData, SAMPLE_COLOR_COL_ID );
		setColumnName( tableData, BIOGROUP_NAME_COL_ID );
		setColumnName( tableData, BIOGROUP_COLOR_COL_ID );
		setColumnName( tableData, DETECTOR_NAME_COL_ID );
		setColumnName( tableData, TARGET_COLOR_COL_ID );
		setColumnName( tableData, REPORTER_DYE_NAME_COL_ID );
		setColumnName( tableData, QUENCHER_DYE_NAME_COL_ID );
		setColumnName( tableData, TASK_COL_ID );
		setColumnName( tableData, QUANTITY_COL_ID );
		setColumnName( tableData, COMMENTS_COL_ID );
        
        // The marker columns; MARKER_TASK resolves to the same key as the TASK call above.
        setColumnName( tableData, MARKER_NAME_COL_ID );
        setColumnName( tableData, MARKER_TASK_COL_ID );
        
        // The first allele's seven columns; the second allele below repeats the same seven in the
        // same order.
        setColumnName( tableData, ALLELE1_NAME_COL_ID );
        setColumnName( tableData, ALLELE1_COLOR_COL_ID );
        setColumnName( tableData, ALLELE1_REPORTER_COL_ID );
        setColumnName( tableData, ALLELE1_QUENCHER_COL_ID );
        setColumnName( tableData, ALLELE1_BASE_PAIR_COL_ID );
        setColumnName( tableData, ALLELE1_RN_COL_ID );
        setColumnName( tableData, ALLELE1_DRN_COL_ID );
        



 		setColumnName( tableData, ALLELE2_NAME_COL_ID );
 		setColumnName( tableData, ALLELE2_COLOR_COL_ID );
 		setColumnName( tableData, ALLELE2_REPORTER_COL_ID );
 		setColumnName( tableData, ALLELE2_QUENCHER_COL_ID );
 		setColumnName( tableData, ALLELE2_BASE_PAIR_COL_ID );
  		setColumnName( tableData, ALLELE2_RN_COL_ID );
 		setColumnName( tableData, ALLELE2_DRN_COL_ID );

 		setColumnName( tableData, ASSAY_COLOR_COL_ID );

 		setColumnName( tableData, PASS_REF_ID );

	
		setColumnName( tableData, CYCLE_COL_ID );
		setColumnName( tableData, FILTER_COL_ID );
		setColumnName( tableData, DYE_COL_ID );
		setColumnName( tableData, CONCENTRATION_COL_ID );

		setColumnName( tableData, NUMBER_OF_FLAGS_COL_ID );
		setColumnName( tableData, CALL_COL_ID );
        setColumnName( tableData, CONFIDENCE_VALUE_ID );

		setColumnName( tableData, METHOD_COL_ID );
		setColumnName( tableData, TM_COL_ID );
		setColumnName( tableData, RN_COL_ID );
		setColumnName( tableData, DELTA_RN_COL_ID );

		setColumnName( tableData, CT_BASELINE_MODE_COL_ID );
		setColumnName( tableData, CT_BASELINE_START_COL_ID );
		setColumnName( tableData, CT_BASELINE_END_COL_ID );
		setColumnName( tableData, CT_THRESHOLD_MODE_COL_ID );
		setColumnName( tableData, CT_THRESHOLD_VALUE_COL_ID );

		setColumnName( tableData, TEMPERATURE_DATA_COL_ID );

		setColumnName( tableData, TARGET_REPORT_DYE_COL_ID );

		setColumnName( tableData, READING_COL_ID );

		setColumnName( tableData, TARGET_COL_ID );

		setColumnName( tableData, WELL_LOCATION_ID );

	}
}
