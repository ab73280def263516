/*
 * Imports a plate setup from a text file into an existing experiment, replacing the plate's
 * sample, detector-task and comment feature maps. doImport first tries importSDSFiles, which
 * parses the file as an SDS export and returns false when it is not one. Otherwise the Aztec
 * scanner and reader feed three per-section importers. Both paths pass the importers' well-keyed
 * maps to importPlate, which builds a fresh plate aligned by well index, and then to
 * updateExperiment, which moves its feature maps into the experiment's plate and re-sorts
 * detectors and samples by name. An optional SetupImportValidator checks each well's detector
 * tasks while the plate is built.
 */
package com.nortaro.sds.platform.experiment.importing;

import com.nortaro.sds.platform.ILibraryItem;
import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.importing.parser.AztecSDSTextFileReader;
import com.nortaro.sds.platform.experiment.importing.parser.AztecTextFileReader;
import com.nortaro.sds.platform.experiment.importing.parser.AztecTextFileScanner;
import com.nortaro.sds.platform.export.impl.ExportHelper;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.feature.FeatureMap;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DefaultSetupImporter implements com.nortaro.sds.platform.experiment.importing.Importer
{
	public static final String RSRC_FAIL_IMPORT = "DefaultSetupImporter.FAIL_IMPORT";
	public static final String RSRC_FAIL_IMPORT_MISSING_INSTRUMENT_TYPE = "DefaultSetupImporter.FAIL_IMPORT_MISSING_INSTRUMENT_TYPE";
	public static final String RSRC_FAIL_IMPORT_BAD_INSTRUMENT_TYPE = "DefaultSetupImporter.FAIL_IMPORT_BAD_INSTRUMENT_TYPE";
	public static final String RSRC_FAIL_IMPORT_MISSING_BLOCK_TYPE = "DefaultSetupImporter.FAIL_IMPORT_MISSING_BLOCK_TYPE";
	public static final String RSRC_FAIL_IMPORT_BAD_BLOCK_TYPE = "DefaultSetupImporter.FAIL_IMPORT_BAD_BLOCK_TYPE";

	/**
	 * Each STR_ constant is resolved once, at class initialisation, from the matching RSRC_ key,
	 * so the class keeps both the key and its message text.
	 */
	public static final String STR_FAIL_IMPORT = getRsrcString(RSRC_FAIL_IMPORT);
	public static final String STR_FAIL_IMPORT_MISSING_INSTRUMENT_TYPE = getRsrcString(RSRC_FAIL_IMPORT_MISSING_INSTRUMENT_TYPE);
	public static final String STR_FAIL_IMPORT_BAD_INSTRUMENT_TYPE = getRsrcString(RSRC_FAIL_IMPORT_BAD_INSTRUMENT_TYPE);
	public static final String STR_FAIL_IMPORT_MISSING_BLOCK_TYPE = getRsrcString(RSRC_FAIL_IMPORT_MISSING_BLOCK_TYPE);
	public static final String STR_FAIL_IMPORT_BAD_BLOCK_TYPE = getRsrcString(RSRC_FAIL_IMPORT_BAD_BLOCK_TYPE);
	/**
	 * Header name whose presence in an SDS file makes importSDSFiles reject the file as an invalid
	 * experiment.
	 */
	private String markersHead = "*** Number of Markers"; 

	/**
	 * Resolves a message key for this class through I18nHelper; the STR_ constants above are built
	 * with it.
	 */
	public static String getRsrcString( final String rsrcKey )
	{
		return I18nHelper
				.getMessage(DefaultSetupImporter.class, rsrcKey );
	}

	private final IExperiment mExperiment;
	/**
	 * Optional; when null, importPlate stores each well's detector tasks without validating them.
	 */
	private SetupImportValidator mSetupImportValidator;

	public DefaultSetupImporter(final IExperiment experiment)
	{
		mExperiment = experiment;
	}

	public void setValidator( final SetupImportValidator wellValidator )
	{
		mSetupImportValidator = wellValidator;
	}

	public SetupImportValidator getValidator()
	{
		return mSetupImportValidator;
	}

	/**
	 * Only the instrument type is compared with the experiment. A missing value counts as stepone
	 * and the match ignores case, so STEPONE in the header passes for an experiment whose type id
	 * is stepone. Any other mismatch throws with STR_FAIL_IMPORT_BAD_INSTRUMENT_TYPE.
	 */
	public void validateHeader( final AztecTextFileScanner scanner )
			throws ImportException
	{
		String instrumentType = scanner.getHeaderValue( ExportHelper.KEY_INSTRUMENT_TYPE );
		scanner.getHeaderValue( ExportHelper.KEY_BLOCK_TYPE );
		scanner.getHeaderValue( ExportHelper.KEY_CHEMISTRY );

		// set default
		if( instrumentType == null )
			instrumentType = "stepone";

		// the instrument type from the header must match the experiment's
		final String expInstrTypeId = mExperiment.getInstrumentTypeId();
		
		if( !instrumentType.equalsIgnoreCase( expInstrTypeId ) )
			throw new ImportException( STR_FAIL_IMPORT_BAD_INSTRUMENT_TYPE );
	}

	/**
	 * Tries the SDS format first and returns as soon as importSDSFiles reports success; only a
	 * non-SDS file falls through to the Aztec path. ImportExceptions, including those from
	 * importSDSFiles, pass through unchanged, and any other exception is wrapped with
	 * STR_FAIL_IMPORT.
	 */
	public void doImport( ImportConfiguration config )
			throws ImportException
	{
		DefaultImportConfiguration theConfig = (DefaultImportConfiguration) config;
		String filePath = theConfig.getFilePath();
		
		try
		{
			File theFile = new File(filePath);
			String encoding = theConfig.getFileEncoding();
			
			boolean sucess = importSDSFiles(config);
			if(sucess) {
				return;
			}
			
			// The scanner locates the file's header and sections, and the importers move the
			// reader onto those sections, so both are built over the same file and encoding.
			AztecTextFileScanner scanner = new AztecTextFileScanner( theFile,
					encoding );
			scanner.scan();
			

			AztecTextFileReader reader = new AztecTextFileReader( theFile,
					encoding );

			// Runs after scan() because the header values come from the scanned file; a mismatch
			// stops the import before any importer runs.
			validateHeader( scanner );
			String passiveReference = ExportHelper.extractPassiveReference( scanner );

			SampleSetupImporter samplesImporter = new SampleSetupImporter( scanner,
					reader );
			// All three imports finish before the plate is touched; updateExperiment is reached
			// only if none of them throws.
			samplesImporter.doImport();

			// The plate's bin count is passed on as the size argument of every well's
			// DetectorTaskList.
			DetectorTaskImporter detectorTasksImporter = new DetectorTaskImporter(
					scanner, reader, mExperiment.getPlate().getBinCount() );
			detectorTasksImporter.doImport();

			WellCommentsImporter wellCommentsImporter = new WellCommentsImporter(
					scanner, reader );
			wellCommentsImporter.doImport();

			IPlate outPlate = importPlate( samplesImporter.getWellSampleMap(),
					detectorTasksImporter.getDetectorTaskMap(),
					wellCommentsImporter.getWellCommentsMap(), passiveReference );
			updateExperiment( outPlate );

			// Only this text-file path sets biological groups; importSDSFiles leaves them as they
			// were.
			mExperiment.setBiologicalGroups( samplesImporter.getBioGroups() );

		}
		catch( ImportException ie )
		{
			throw ie;
		}
		// SUPPRESS CHECKSTYLE IllegalCatch
		catch( Exception e )
		{
			throw new ImportException( STR_FAIL_IMPORT, e );
		}
	}

	/**
	 * Returns false when the scanner does not recognise an SDS file, before anything is imported,
	 * which lets doImport fall back to the text format. Returns true after the plate has been
	 * replaced. Any failure, including an ImportException thrown here, is rethrown as an
	 * ImportException carrying the cause's message, or STR_FAIL_IMPORT when that message is null
	 * or empty.
	 */
	public boolean importSDSFiles( ImportConfiguration config )
			throws ImportException
	{
		
		try
		{
			DefaultImportConfiguration theConfig = (DefaultImportConfiguration) config;
			String filePath = theConfig.getFilePath();
			
			File theFile = new File(filePath);
			String encoding = theConfig.getFileEncoding();
			
			InputStream is = new FileInputStream(theFile);
			Charset charset = Charset.forName(encoding);
			InputStreamReader reader = new InputStreamReader(is, charset);
			AztecSDSTextFileReader scanner = new AztecSDSTextFileReader();
			
			scanner.scan(reader);
			
			if (!scanner.isSDSFile())
				return false;
			
			scanner.readData();
			
			// a markers header means the file is not a valid setup to import
			if (scanner.getHeaderData(markersHead) != null)
				throw new ImportException(I18nHelper.getMessage(DetectorTaskImporter.class, "DefaultSetupImporter.FAIL_IMPORT_INVALID_EXPERIMENT"));

			// get the data we need to do the import
			List samples = scanner.getSampleData();


			// the other importers only require the File to be passed to 
			// their constructor, so pass them the same file and encoding.
			SampleSetupImporter samplesImporter = new SampleSetupImporter( theFile,
					encoding );
			samplesImporter.doSDSImport(samples);

			DetectorTaskImporter detectorTasksImporter = new DetectorTaskImporter(theFile,
					encoding, mExperiment.getPlate().getBinCount() , mExperiment);
			// This constructor also hands over the experiment, which doSDSImport reads when it
			// maps Target tasks.
			detectorTasksImporter.doSDSImport(samples);

			WellCommentsImporter wellCommentsImporter = new WellCommentsImporter(theFile,
					encoding);
			wellCommentsImporter.doSDSImport(samples);
			
			// No passive reference is taken from the SDS file, so the new plate gets an empty
			// string, which updateExperiment then copies onto the experiment's plate.
			IPlate outPlate = importPlate( samplesImporter.getWellSampleMap(),
					detectorTasksImporter.getDetectorTaskMap(),
					wellCommentsImporter.getWellCommentsMap(),
					"" );
			updateExperiment( outPlate );
			
		}
		// SUPPRESS CHECKSTYLE IllegalCatch
		catch( Exception e )
		{
			String message = STR_FAIL_IMPORT;
			if(e.getMessage() != null && e.getMessage().length() != 0)
				message = e.getMessage();
			throw new ImportException( message, e );
		}
		return true;
	}
	
	/**
	 * Copies the passive reference and swaps each of the three feature maps, removing the old map
	 * before adding the one from outPlate. Detectors and samples are then read back from the
	 * updated plate, sorted with LibraryItemNameComparator, and set on the experiment.
	 */
	@SuppressWarnings("unchecked")
	private void updateExperiment( IPlate outPlate )
	{
		IPlate inPlate = mExperiment.getPlate();
		inPlate.setPassiveReferenceDye( outPlate.getPassiveReferenceDye() );
		// remove the old Sample feature
		inPlate.removeFeatureMap( inPlate.getFeatureMap( Feature.SAMPLE ) );
		// set the new Sample feature to the experiment
		inPlate.addFeatureMap( outPlate.getFeatureMap( Feature.SAMPLE ) );
		// remove the old DetectorTask feature
		inPlate.removeFeatureMap( inPlate
				.getFeatureMap( Feature.DETECTOR_TASK ) );
		// set the new DetectorTask feature to the experiment
		inPlate.addFeatureMap( outPlate.getFeatureMap( Feature.DETECTOR_TASK ) );

		// remove the old Comment feature
		inPlate.removeFeatureMap( inPlate.getFeatureMap( Feature.COMMENT ) );
		// set the new Comment feature to the experiment
		inPlate.addFeatureMap( outPlate.getFeatureMap( Feature.COMMENT ) );

		Comparator<ILibraryItem> comparator = new ILibraryItem.LibraryItemNameComparator();

		ArrayList<IDetector> detectorsList = new ArrayList<IDetector>(
				inPlate.getDetectors() );
		Collections.sort( detectorsList, comparator );
		// clear the detectors before setting the sorted list
		mExperiment.setDetectors( Collections.EMPTY_LIST );
		mExperiment.setDetectors( detectorsList );

		ArrayList<ISample> samplesList = new ArrayList<ISample>( inPlate
				.getSamples() );
		Collections.sort( samplesList, comparator );
		// clear the samples before setting the sorted list
		mExperiment.setSamples( Collections.EMPTY_LIST );
		mExperiment.setSamples( samplesList );
	}

	/**
	 * Builds a new plate whose feature maps are indexed by the well indices of the experiment's
	 * current plate, looking up each well's name in the three maps. Wells absent from a map get no
	 * value. A detector-task list is stored only when it is non-empty, after the validator, if one
	 * is set, has checked it. Map entries whose names match no well of the plate are never read.
	 */
	@SuppressWarnings("unchecked")
	private IPlate importPlate(
			final Map<String, ISample> wellSampleMap,
			final Map<String, DetectorTaskList> wellDetectorTaskMap,
			final Map<String, String> commentsMap,
			final String passiveReference
			)
			throws ImportException, InvalidStateException
	{
		IPlate inPlate = mExperiment.getPlate();
		IPlate outPlate = ModelFactory.newPlate();

		FeatureMap samplesFeatureMap = FeatureMap.newFeatureMap( Feature.SAMPLE );
		FeatureMap detectorTasksFeatureMap = FeatureMap
				.newFeatureMap( Feature.DETECTOR_TASK );
		FeatureMap commentFeatureMap = FeatureMap.newFeatureMap( Feature.COMMENT );

		int numOfWells = inPlate.getWellCount();

		for( int wellIndex = 0; wellIndex < numOfWells; wellIndex++ )
		{
			IWell well = inPlate.getWell( wellIndex );
			String wellName = well.getName();

			ISample sample = wellSampleMap.get( wellName );
			if( sample != null )
			{
				samplesFeatureMap.setFeatureValue( wellIndex, sample );
			}

			DetectorTaskList dtList = wellDetectorTaskMap.get( wellName );
			if( dtList != null && dtList.size() > 0 )
			{
				if( mSetupImportValidator != null )
					mSetupImportValidator.validate( wellName, dtList, null );
				
				detectorTasksFeatureMap.setFeatureValue( wellIndex, dtList );
			}

			String comment = commentsMap.get( wellName );
			if( comment != null )
			{
				commentFeatureMap.setFeatureValue( wellIndex, comment );
			}
		}

		// Set even when empty, and updateExperiment copies it unconditionally, so the experiment's
		// previous passive reference is overwritten.
		outPlate.setPassiveReferenceDye( passiveReference );
		outPlate.addFeatureMap( samplesFeatureMap );
		outPlate.addFeatureMap( detectorTasksFeatureMap );
		outPlate.addFeatureMap( commentFeatureMap );

		return outPlate;
	}
}
