/*
 * Turns setup rows into detectors and per-well detector-task lists. doImport reads the Sample
 * Setup or Setup section of an Aztec text file through the scanner and reader. doSDSImport instead
 * takes SampleRecord objects already parsed from an SDS file and translates their task codes. Both
 * paths use lookupDetector, which creates one detector per target name and rejects rows that
 * contradict an earlier row's dyes, and addDetectorTask, which appends to the well's list. Callers
 * read the result through getDetectorTaskMap after an import.
 */
package com.nortaro.sds.platform.experiment.importing;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.importing.parser.AztecTextFileReader;
import com.nortaro.sds.platform.experiment.importing.parser.AztecTextFileScanner;
import com.nortaro.sds.platform.experiment.importing.parser.Field;
import com.nortaro.sds.platform.experiment.importing.parser.ParseException;
import com.nortaro.sds.platform.experiment.importing.parser.SampleRecord;
import com.nortaro.sds.platform.experiment.importing.parser.Section;
import com.nortaro.sds.platform.export.IExportConstants;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.swing.util.ColorUtilities;
import com.nortaro.sds.platform.util.ColorFormat;
import com.nortaro.sds.platform.validation.BusinessRuleViolationException;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DetectorTaskImporter
{
	private final AztecTextFileScanner mScanner;
	private final AztecTextFileReader mReader;

	/**
	 * Keyed by the well name as read from the row; lookupDetectorTaskList creates each list on
	 * first use.
	 */
	private final Map<String, DetectorTaskList> mWellDetectorTaskMap = new HashMap<String, DetectorTaskList>();
	/**
	 * Keyed by target name; the first row for a target fixes its reporter, quencher and colour.
	 */
	private final Map<String, IDetector> mDetectorLookupMap = new HashMap<String, IDetector>();
	private final ColorFormat mColorFormat = new ColorFormat();
	/**
	 * Passed as the constructor argument of every DetectorTaskList created here.
	 */
	private int maxDetector;
	/**
	 * Set only by the four-argument constructor; doSDSImport reads it when a task is Target.
	 */
	private IExperiment mExperiment;
	public DetectorTaskImporter(
			final File file,
			final String encoding ,
			final int detectorCount ,
			IExperiment experiment)
	{
		this( file, encoding, detectorCount );
		mExperiment = experiment;
	}
	
	/**
	 * Builds its own scanner and reader over the file, so doImport can run without a
	 * caller-supplied scanner.
	 */
	public DetectorTaskImporter(
			final File file,
			final String encoding ,
			final int detectorCount 
			)
	{
		this(
				new AztecTextFileScanner( file, encoding ),
				new AztecTextFileReader( file, encoding ),
				detectorCount );
	}

	public DetectorTaskImporter(
			final AztecTextFileScanner scanner,
			final AztecTextFileReader reader,
			final int detectorCount )
	{
		maxDetector = detectorCount;
		mScanner = scanner;
		mReader = reader;
	}

	/**
	 * A missing setup section, or a missing well, target, task, reporter or quencher column,
	 * aborts the import; the target colour and quantity columns are optional. Rows with a blank
	 * task are skipped before the target and reporter are checked. Rows with a blank target name
	 * add nothing, because lookupDetector returns null. A ParseException becomes
	 * FILE_FORMAT_ERROR.
	 */
	@SuppressWarnings("unchecked")
	public void doImport()
			throws ImportException, IOException
	{
		// Both maps are cleared first, so each import replaces the results of an earlier one on
		// this instance instead of merging with them.
		mWellDetectorTaskMap.clear();
		mDetectorLookupMap.clear();

		try
		{
			mScanner.scan();

			// Sample Setup is tried first, and Setup is used as the fallback section name.
			Section setupSection = mScanner.getSection( "Sample Setup" );
			if( setupSection == null )
			{
				setupSection = mScanner.getSection( "Setup" );
				if( null == setupSection )
				{
					throw new ImportException(
							I18nHelper
									.getMessage(
											DetectorTaskImporter.class,
											"DetectorTaskImporter.SETUP_NOT_FOUND" ) ); //$NON-NLS-1$
			 
				}
			}

			Field wellField = setupSection.getField( IExportConstants
					.getName( "IExportConstants.WELL" ) );
			Field targetField = setupSection.getField( IExportConstants
					.getName( "IExportConstants.TARGET_NAME" ) );
			Field targetColorField = setupSection.getField( IExportConstants
					.getName( "IExportConstants.TARGET_COLOR" ) );
			Field taskField = setupSection.getField( IExportConstants
					.getName( "IExportConstants.TASK" ) );
			Field reporterField = setupSection.getField( IExportConstants
					.getName( "IExportConstants.REPORTER" ) );
			Field quencherField = setupSection.getField( IExportConstants
					.getName( "IExportConstants.QUENCHER" ) );
			Field quantityField = setupSection.getField( IExportConstants
					.getName( "IExportConstants.QUANTITY" ) );

			if( wellField == null )
				throw new ImportException(
						I18nHelper
								.getMessage(
										DetectorTaskImporter.class,
										"DetectorTaskImporter.WELL_NOT_FOUND" ) ); //$NON-NLS-1$
			if( targetField == null )
				throw new ImportException(
						I18nHelper
								.getMessage(
										DetectorTaskImporter.class,
										"DetectorTaskImporter.TARGET_NOT_FOUND" ) ); //$NON-NLS-1$
			if( taskField == null )
				throw new ImportException(
						I18nHelper
								.getMessage(
										DetectorTaskImporter.class,
										"DetectorTaskImporter.TASK_NOT_FOUND" ) ); //$NON-NLS-1$
			if( reporterField == null )
				throw new ImportException(
						I18nHelper
								.getMessage(
										DetectorTaskImporter.class,
										"DetectorTaskImporter.REPORTER_NOT_FOUND" ) ); //$NON-NLS-1$
			if( quencherField == null )
				throw new ImportException(
						I18nHelper
								.getMessage(
										DetectorTaskImporter.class,
										"DetectorTaskImporter.QUENCHER_NOT_FOUND" ) ); //$NON-NLS-1$

			mReader.gotoSection( setupSection );
			while( mReader.nextRecord() )
			{
				final String targetName = mReader.getValue( targetField );
				String targetColorStr = null;
				Color color = null;
				final String reporter = mReader.getValue( reporterField );
				String quencher = mReader.getValue( quencherField );
				// An empty quencher becomes None, so lookupDetector compares and stores None
				// rather than an empty string.
				if( "".equals( quencher ) ) //$NON-NLS-1$
					quencher = "None";
				final String task = mReader.getValue( taskField );
				if( task == null || task.trim().length() == 0 )
					continue;
				if( targetName == null )
					throw new ImportException(
							I18nHelper
									.getMessage(
											DetectorTaskImporter.class,
											"DetectorTaskImporter.NULL_TARGET_NAME" ) ); //$NON-NLS-1$
				if( reporter == null )
					throw new ImportException(
							I18nHelper
									.getMessage(
											DetectorTaskImporter.class,
											"DetectorTaskImporter.NULL_REPORTER" ) ); //$NON-NLS-1$

				// A colour that ColorFormat cannot parse is dropped, and lookupDetector then
				// assigns the next detector colour instead. A colour takes effect only on the row
				// that first creates the detector.
				if( targetColorField != null )
					targetColorStr = mReader.getValue( targetColorField );
				if( targetColorStr != null )
				{
					try
					{
						color = mColorFormat.parse( targetColorStr );
					}
					catch( IllegalArgumentException e )
					{
					}
				}

				final IDetector det = lookupDetector( targetName, reporter,
						quencher, color );
				if( det != null )
				{
					final String wellName = mReader.getValue( wellField );

					// Stays 0.0 when the column is absent or the cell is null or blank.
					double quantity = 0.0;

					if( quantityField != null )
					{
						final String quantityStr = mReader
								.getValue( quantityField );
						if( quantityStr != null )
						{
							quantity = parseQuantityValue( quantityStr );
						}
					}

					addDetectorTask( wellName, det, task, quantity );
				}
			}
		}

		catch( ParseException e )
		{
			throw new ImportException(
					I18nHelper
							.getMessage(
									DetectorTaskImporter.class,
									"DetectorTaskImporter.FILE_FORMAT_ERROR" ), e ); //$NON-NLS-1$
		}
	}
	
	// SDS version of doImport(): works on sample records already read
	// from an SDS file instead of reading the text file sections.
	@SuppressWarnings("unchecked")
	public void doSDSImport( List sampleMap )
	throws ImportException, IOException
	{
		mWellDetectorTaskMap.clear();
		mDetectorLookupMap.clear();
	
		try
		{
			// Each record is one detector row of a well. Records carry no colour, so every new
			// detector gets the next detector colour, and no record is skipped for a blank task.
			Iterator iter = sampleMap.iterator();
	
			while( iter.hasNext() )
			{
				SampleRecord sample = (SampleRecord) iter.next();
				Color color = null;
				final String targetName = sample.getDetector();
				final String reporter = sample.getReporter();
				String quencher = sample.getQuencher();
				if( "".equals( quencher ) ) //$NON-NLS-1$
					quencher = "None";
				String task = sample.getTask();
	
				// Maps SDS task codes to task names, e.g. UNKN becomes UNKNOWN and IPC+ becomes
				// BlockedIPC. Target becomes UNKNOWN only when the experiment type id is rq, and
				// any other code passes through unchanged.
				if (task.equals("UNKN"))
					task = "UNKNOWN";
				else if (task.equals("STND"))
					task = "STANDARD";
				else if (task.equals("IPC"))
					task = "IPC";
				else if (task.equals("IPC+"))
					task = "BlockedIPC";
				else if (task.equals("ENDOGENOUS"))
					task = "ENDOGENOUS";
				else if (task.equals("Target")) {
					if ((mExperiment.getExperimentType())
									.getID().equals("rq"))
						task = "UNKNOWN";
				}

				final IDetector det = lookupDetector( targetName, reporter,
						quencher, color );
				if( det != null )
				{
					final String wellName = sample.getWell(); 

					double quantity = 0.0; 
	
					final String quantityStr = sample.getQuantity();
					if( quantityStr != null )
					{
						quantity = parseQuantityValue( quantityStr );
					}
	
					addDetectorTask( wellName, det, task, quantity );
				}
			}
		}
	
		catch( Exception e )
		{
			// Every exception, including ImportExceptions from lookupDetector or
			// parseQuantityValue, is reported as FILE_FORMAT_ERROR, with the original kept as the
			// cause.
			throw new ImportException(
					I18nHelper
							.getMessage(
									DetectorTaskImporter.class,
									"DetectorTaskImporter.FILE_FORMAT_ERROR" ), e ); //$NON-NLS-1$
		}
	}

	/**
	 * Returns a read-only view of the live map, so it reflects any later import on the same
	 * instance.
	 */
	public Map<String, DetectorTaskList> getDetectorTaskMap()
	{
		return Collections.unmodifiableMap( mWellDetectorTaskMap );
	}

	/**
	 * Returns null for a blank target name. For a known target, the reporter must equal the stored
	 * one and, when a quencher is stored, the quencher must match too; otherwise the import fails
	 * with a message naming the detector. A new target needs a non-empty reporter that differs
	 * from the quencher, so reporter X with quencher X is rejected. It takes the row's colour, or
	 * the next detector colour when there is none.
	 */
	@SuppressWarnings("unchecked")
	private IDetector lookupDetector( final String targetName,
			final String reporter, final String quencher, final Color color )
			throws ImportException
	{
		if( targetName == null || targetName.trim().length() == 0 )
			return null;

		if( mDetectorLookupMap.containsKey( targetName ) )
		{
			final IDetector det = mDetectorLookupMap.get( targetName );
			if( !det.getReporterDyeName().equals( reporter ) )
			{
				String msg = I18nHelper.getMessage( DetectorTaskImporter.class,
						"DetectorTaskImporter.INCONSISTENT_REPORTER", new String[] { det.getName() } ); //$NON-NLS-1$
				throw new ImportException( msg );
			}

			// a known detector must keep the same quencher
			if( det.getQuencherDyeName() != null
					&& !det.getQuencherDyeName().equals( quencher ) )
			{
				String msg = I18nHelper.getMessage( DetectorTaskImporter.class,
						"DetectorTaskImporter.INCONSISTENT_QUENCHER", new String[] { det.getName() } ); //$NON-NLS-1$
				throw new ImportException( msg );
			}
		}
		else
		{
			if( reporter == null || reporter.length() == 0 )
			{
				throw new ImportException(
						I18nHelper
								.getMessage( DetectorTaskImporter.class,
										"DetectorTaskImporter.EMPTY_REPORTER" ) ); //$NON-NLS-1$
			}
			if( reporter.equals( quencher ))
				{
					throw new ImportException(
							I18nHelper
									.getMessage( DetectorTaskImporter.class,
											"DetectorTaskImporter.REPORTER_QUENCHER_CONFLICT" ) ); //$NON-NLS-1$
				
				}
			

			IDetector det = ModelFactory.newDetector( targetName );
			det.setName( targetName );
			det.setReporterDyeName( reporter );
			det.setQuencherDyeName( quencher );
			if( color != null )
			{
				det.setColor( color );
			}
			else
			{
				det.setColor( ColorUtilities.getNextDetectorColor( this ) );
			}
			// Cached so that later rows with the same target reuse this detector instead of
			// creating a second one.
			mDetectorLookupMap.put( targetName, det );
		}
		return mDetectorLookupMap.get( targetName );
	}

	/**
	 * The well's list is created on demand. A BusinessRuleViolationException from adding the task
	 * is rethrown as an ImportException that has no message of its own.
	 */
	@SuppressWarnings("unchecked")
	private void addDetectorTask( final String wellName,
			final IDetector detector, final String task, final double quantity )
			throws ImportException
	{
		final DetectorTaskList dTaskList = lookupDetectorTaskList( wellName );
		final DetectorTask dTask = new DetectorTask( detector, task );
		// The row's quantity is stored as the task's concentration.
		dTask.setConcentration( quantity );

		try
		{
			dTaskList.add( dTask );
		}
		catch( BusinessRuleViolationException e )
		{
			throw new ImportException( null, e );
		}
	}

	@SuppressWarnings("unchecked")
	private DetectorTaskList lookupDetectorTaskList( final String wellName )
	{
		if( !mWellDetectorTaskMap.containsKey( wellName ) )
		{
			mWellDetectorTaskMap.put( wellName, new DetectorTaskList(
					maxDetector ) );
		}
		return mWellDetectorTaskMap.get( wellName );
	}

	/**
	 * Null or whitespace-only input gives 0. Otherwise the trimmed text goes to
	 * Double.parseDouble, so " 1.5e3 " yields 1500.0. Unparsable text fails with INVALID_QUANTITY,
	 * quoting the untrimmed value.
	 */
	private double parseQuantityValue( final String value )
			throws ImportException
	{
		if( value == null )
			return 0;
		final String qtyValue = value.trim();
		if( qtyValue.length() == 0 )
			return 0;
		try
		{
			return Double.parseDouble( qtyValue );
		}
		catch( NumberFormatException e )
		{
			String msg = I18nHelper.getMessage( DetectorTaskImporter.class,
					"DetectorTaskImporter.INVALID_QUANTITY", new String[] { value } ); //$NON-NLS-1$
			throw new ImportException( msg );
		}
	}
}
