package com.nortaro.sds.platform.export.impl;

import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.importing.ImportException;
import com.nortaro.sds.platform.experiment.importing.parser.AztecTextFileScanner;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.reagent.Dye;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 *	Helper class for exporting information relevant to all experiments.
 */
public final class ExportHelper
{
	public static final String RSRC_EXPERIMENT_RUN_END_TIME = "ExportHelper.EXPERIMENT_RUN_END_TIME";
	public static final String RSRC_EXPERIMENT_FILE_NAME = "ExportHelper.EXPERIMENT_FILE_NAME";
	public static final String RSRC_INSTRUMENT_TYPE = "ExportHelper.INSTRUMENT_TYPE";
	public static final String RSRC_CHEMISTRY = "ExportHelper.CHEMISTRY";
	public static final String RSRC_BLOCK_TYPE = "ExportHelper.BLOCK_TYPE";
    public static final String RSRC_PASSIVE_REFERENCE = "ExportHelper.PASSIVE_REFERENCE";
	public static final String RSRC_MELT_ANALYSIS_PASSIVE_REFERENCE_NORMALIZATION = "ExportHelper.MELT_ANALYSIS_PASSIVE_REFERENCE_NORMALIZATION";
    public static final String RSRC_NOT_STARTED = "ExportHelper.NOT_STARTED";
    public static final String RSRC_NOT_AVAILABLE = "ExportHelper.NOT_AVAILABLE";

	/**
	 * The keys below are resolved through this method when the class is loaded, so they are fixed
	 * in the locale active at that time.
	 */
	public static String getStrResource(String rsrcKey)
	{
		return I18nHelper.getMessage(ExportHelper.class, rsrcKey);
	}

	/**
	 * These localized labels are both metadata map keys and header names looked up in imported
	 * files.
	 */
	public static final String KEY_EXPERIMENT_RUN_END_TIME = getStrResource(RSRC_EXPERIMENT_RUN_END_TIME);
	public static final String KEY_EXPERIMENT_FILE_NAME = getStrResource(RSRC_EXPERIMENT_FILE_NAME);
	public static final String KEY_INSTRUMENT_TYPE = getStrResource(RSRC_INSTRUMENT_TYPE);
	public static final String KEY_CHEMISTRY = getStrResource(RSRC_CHEMISTRY);
    public static final String KEY_BLOCK_TYPE = getStrResource(RSRC_BLOCK_TYPE);
    public static final String KEY_PASSIVE_REFERENCE = getStrResource(RSRC_PASSIVE_REFERENCE);
    public static final String KEY_MELT_ANALYSIS_PASSIVE_REFERENCE_NORMALIZATION = getStrResource(RSRC_MELT_ANALYSIS_PASSIVE_REFERENCE_NORMALIZATION);
    public static final String STR_NOT_STARTED = getStrResource(RSRC_NOT_STARTED);
    public static final String STR_NOT_AVAILABLE = getStrResource(RSRC_NOT_AVAILABLE);

    // Fixed date format used for all exports.
    public static final String DATE_FORMAT_STR = "yyyy-MM-dd HH:mm:ss a z";
    public static final DateFormat FIXED_DATE_FORMAT_EXPORTER = new SimpleDateFormat(DATE_FORMAT_STR);

    private static final Logger LOGGER = Logger.getLogger(ExportHelper.class);

	/**
	 *	Disabled constructor, this is a utility class.
	 */
	private ExportHelper()
	{
		// no-op
	}

	/**
	 * 	Retrieves the Workbook used to generate this file.
	 *	@param file name
	 *	@return The workbook read from the file, or a new HSSFWorkbook if there is a problem.
	 */
	public static final HSSFWorkbook loadWorkBook(String file)
	{
		File theFile = new File(file);
		InputStream in = null;
		// The empty workbook is what callers get if opening or reading the file fails with an
		// IOException.
		HSSFWorkbook book = new HSSFWorkbook();
        try
        {
            in = new BufferedInputStream(new FileInputStream(theFile));
			book = new HSSFWorkbook(in);
        }
        catch (IOException ioe)
		{
			LOGGER.error(ioe);
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (Exception e)
				{
				}
			}
		}
        return book;
	}


    /**
     *  extract the passive reference from the AztecTextFileScanner information. If the header information is not available,
     *  the value 'ROX' is returned.
     *
     *  @param scanner  the scanner containing header information about the sample.
     *  @return the matching known dye name, the string <i>NULL</i> if the passive reference is blank, or the passive reference as read.
     */
    public static String extractPassiveReference(AztecTextFileScanner scanner) throws ImportException
    {
        // this implies the header doesn't exist, fall back to the previous default:
        String instrumentType =  scanner.getHeaderValue(KEY_INSTRUMENT_TYPE);
        // A file without the instrument type header gets "ROX".
        if (instrumentType == null)
        {
            return "ROX";
        }

        // Can be null if the instrument header exists but this one does not; null then falls
        // through the loop and is returned.
        String passiveReference = scanner.getHeaderValue(KEY_PASSIVE_REFERENCE);

        // A blank passive reference means no reference dye is set
        if("".equals(passiveReference))
        {
            return "NULL";
        }

        for (String knownDye : Dye.getDefaultDyeList())
        {
            // The match ignores case, but the dye list's spelling is returned.
            if (knownDye.equalsIgnoreCase(passiveReference))
            {
                return knownDye;
            }
        }
        return passiveReference;
    }

    /**
     * For export and display purposes only. Takes meta data from the experiment and generates an easy to read version of the passive reference dye.
     * @param experiment the IExperiment to extract passive reference to format for export.
     * @return a formatted String representation of the passive reference for export or UI display
     */
    public static String getPassiveReferenceForExport(IExperiment experiment)
    {
        // Stays empty when there is no plate, no dye, or the "NULL" marker.
        String passiveRefExport = "";
        IPlate plate = experiment.getPlate();
        if (plate != null)
        {
            String passiveReferenceDye = plate.getPassiveReferenceDye();
            if (passiveReferenceDye != null && !"NULL".equalsIgnoreCase(passiveReferenceDye))
            {
                passiveRefExport = passiveReferenceDye;
            }
        }
        return passiveRefExport;
    }

    /**
     * For export purposes only. Takes meta data from the experiment and generates an easy to read version of the melt curve analysis passive normalization settings.
     * @param experiment the IExperiment to extract passive reference to format for export.
     * @return a formatted String representation of the passive reference normalization in Melt Curve analysis settings for Export
     */
	public static String isMeltAnalysisPassiveNormalizationEnabled(IExperiment experiment)
    {
		String isMeltAnalysisPassiveNormalizationEnabled = "";
		// Requires a non-null plate, unlike getPassiveReferenceForExport.
		String passiveDye = experiment.getPlate().getPassiveReferenceDye();
		boolean isMeltAnalysisPassiveNormalizationEnabledBoolean = false;
		if(experiment.getAnalysisProtocol().getMeltCurveSettings() != null)
		{
			isMeltAnalysisPassiveNormalizationEnabledBoolean = experiment.getAnalysisProtocol().getMeltCurveSettings().isRoxNormalizationEnabled();
		}
		if(passiveDye != null && !"NULL".equalsIgnoreCase(passiveDye) && isMeltAnalysisPassiveNormalizationEnabledBoolean)
		{
			// These literals are not localized, unlike the other exported values.
			isMeltAnalysisPassiveNormalizationEnabled = "Enabled";
		} else {
			isMeltAnalysisPassiveNormalizationEnabled = "Disabled";
		}
		return isMeltAnalysisPassiveNormalizationEnabled;
	}

    /**
     *  Generates an ordered map of useful information, with readable keys, for display in abstract settings exports.
     *
     *  @param experiment the IExperment to get metadata from.
     *  @return the map of metadata.
     */
    public static Map<String, String> createExperimentMetaData(IExperiment experiment)
    {
        // A TreeMap, so entries come out sorted by the localized key text, not in insertion order.
        Map<String, String> metaDataMap = new TreeMap<String,String>();

        // A null experiment gives an empty map.
        if(experiment != null)
        {
            Date endTime = experiment.getRunEndTime();
            String endTimeStr = (endTime == null) ? STR_NOT_STARTED : FIXED_DATE_FORMAT_EXPORTER.format(endTime);
            metaDataMap.put(KEY_EXPERIMENT_RUN_END_TIME, endTimeStr);

            File file = experiment.getFile();
            String filePath = (file == null) ? STR_NOT_AVAILABLE : file.getAbsolutePath();

            metaDataMap.put(KEY_EXPERIMENT_FILE_NAME, filePath);

            String instrumentTypeID = experiment.getInstrumentTypeId();
            // Stored even when null; chemistry and block type are left out when absent instead.
            metaDataMap.put(KEY_INSTRUMENT_TYPE, instrumentTypeID);

            Chemistry chemistry = experiment.getChemistryType();
            if(chemistry != null)
            {
                String chemistryId = chemistry.getID();
                metaDataMap.put(KEY_CHEMISTRY, chemistryId);
            }

            // Always present, possibly as an empty string.
            metaDataMap.put(KEY_PASSIVE_REFERENCE, getPassiveReferenceForExport(experiment));

			IPlate plate = experiment.getPlate();

			if (plate != null)
            {
                BlockType blockType = plate.getBlockType();

                if (blockType != null)
                {
                    String blockTypeId = blockType.getID();
                    metaDataMap.put(KEY_BLOCK_TYPE, blockTypeId);
                }
            }
        }

		return metaDataMap;
    }
}
