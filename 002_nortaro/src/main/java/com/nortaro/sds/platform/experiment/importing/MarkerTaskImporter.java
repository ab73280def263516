package com.nortaro.sds.platform.experiment.importing;

import com.nortaro.sds.platform.experiment.importing.parser.AztecTextFileReader;
import com.nortaro.sds.platform.experiment.importing.parser.AztecTextFileScanner;
import com.nortaro.sds.platform.experiment.importing.parser.Field;
import com.nortaro.sds.platform.experiment.importing.parser.GTSampleRecord;
import com.nortaro.sds.platform.experiment.importing.parser.ParseException;
import com.nortaro.sds.platform.experiment.importing.parser.Section;
import com.nortaro.sds.platform.export.IExportConstants;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.Allele;
import com.nortaro.sds.platform.reagent.IAllele;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.reagent.Marker;
import com.nortaro.sds.platform.reagent.MarkerTask;
import com.nortaro.sds.platform.reagent.MarkerTaskList;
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

/**
 * Used for aztec file import, performs the actual file reading and marker list construction.
 */
public class MarkerTaskImporter {
	/**
	 * The scanner indexes sections and their fields, and the reader walks records and returns
	 * field values.
	 */
	private AztecTextFileScanner mScanner;
	private AztecTextFileReader mReader;
	/**
	 * One MarkerTaskList per well name, created on first use.
	 */
	private Map<String, MarkerTaskList> wellMarkerTaskMap;
	/**
	 * Keyed by marker name. The first marker seen under a name is returned for every later record
	 * with that name, so its alleles and color come from that first record.
	 */
	private Map<String, IMarker> markerLookupMap;
	private Section setupSection;
	private ColorFormat colorFormat;
	private int maxDetector;

	/**
	 * Constructs an importer for the given file.
	 *
	 * @param file     the file to import
	 * @param encoding the file encoding
	 */
	public MarkerTaskImporter(File file, String encoding, int detectorcount) {
		this(new AztecTextFileScanner(file, encoding), new AztecTextFileReader(file, encoding), detectorcount);
	}

	/**
	 * Constructs an importer from a scanner and a reader.
	 *
	 * @param scanner the scanner to use to parse the file
	 * @param reader  the AztecTextFileReader used for parsing the file
	 */
	public MarkerTaskImporter(AztecTextFileScanner scanner, AztecTextFileReader reader, int detectorcount) {
		this.mScanner = scanner;
		this.mReader = reader;
		this.wellMarkerTaskMap = new HashMap<String, MarkerTaskList>();
		this.markerLookupMap = new HashMap<String, IMarker>();
		this.colorFormat = new ColorFormat();
		this.maxDetector = detectorcount;
	}

	/**
	 * Reads marker tasks from the setup section of an aztec text file. A missing section or
	 * required column, or a parse failure, ends the import with an ImportException.
	 */
	public void doImport() throws ImportException, IOException {
		try {
			// Order matters: scanning must come before the fields are checked and before the
			// reader can be positioned on the section.
			loadSetupSection();
			checkRequiredFields();
			mReader.gotoSection(setupSection);

			//At this point, the reader is at the beginning of the reaction records.
			while (mReader.nextRecord()) {
				// Read the Task, if null, then no marker assigned to this well.
				String task = readValue(IExportConstants.getName("IExportConstants.TASK"));
				// A blank or whitespace-only task means the well has no marker, and the record is
				// skipped.
				if (task != null && task.trim().length() != 0) {
					IMarker marker = constructMarker();
					if (marker != null) {
						String wellName = readValue(IExportConstants.getName("IExportConstants.WELL"));
						addMarkerTask(wellName, marker, task);
					}
				}
			}
		} catch (ParseException e) {
			throw new ImportException(I18nHelper.getMessage(MarkerTaskImporter.class, "MarkerTaskImporter.PARSING_ERROR"), e);
		}
	}

	/**
	 * Same result as doImport, but from records already parsed as GTSampleRecord. Any exception,
	 * including a ClassCastException for another element type, becomes an ImportException with the
	 * incorrect-format message.
	 */
	public void doSDSImport(List sampleMap) throws ImportException {
		try {
			Iterator iter = sampleMap.iterator();
			while (iter.hasNext()) {
				GTSampleRecord sample = (GTSampleRecord) iter.next();
				String task = sample.getTask();
				if (task != null && task.trim().length() != 0) {
					/** Mapping tasks from .sds file to the widget supported ones.
					 *  Ex. UNKN -> UNKNOWN, STND -> STANDARD, IPC -> IPC, IPC+ -> BlockedIPC, ENDOGENOUS -> ENDOGENOUS
					 */
					if(task.equals("UNKN")){
						task = "UNKNOWN";
					}else if(task.equals("STND")){
						task = "STANDARD";
					}else if(task.equals("IPC")){
						task = "IPC";
					}else if(task.equals("IPC+")){
						task = "BlockedIPC";
					}else if(task.equals("ENDOGENOUS")){
						task = "ENDOGENOUS";
					}
					
					// Task codes not listed above are passed through unchanged.
					IMarker marker = constructSDSMarker(sample);
					if (marker != null) {
						String wellName = sample.getWell();
						addMarkerTask(wellName, marker, task);
					}
				}
			}
		} catch (Exception e) {
			// The message key belongs to SampleSetupImporter, so every failure here reads as an
			// incorrect file format.
			throw new ImportException(I18nHelper.getMessage(SampleSetupImporter.class, "SampleSetupImporter.INCORRECT_FILE_FORMAT"), e);
		}
	}

	/**
	 * Read-only view of the live map; later imports show through, but callers cannot modify it.
	 */
	public Map<String, MarkerTaskList> getDetectorTaskMap() {
		return Collections.unmodifiableMap(wellMarkerTaskMap);
	}

	private void loadSetupSection() throws ParseException, ImportException, IOException {
		// Load the "Sample Setup" section, falling back to "Setup"
		mScanner.scan();
		// "Sample Setup" wins when both sections exist; "Setup" is used only when it is absent.
		setupSection = mScanner.getSection("Sample Setup");
		if (setupSection == null) {
			setupSection = mScanner.getSection("Setup");
			if (null == setupSection) {
				throw new ImportException(I18nHelper.getMessage(MarkerTaskImporter.class, "MarkerTaskImporter.SETUP_NOT_FOUND"));
			}
		}
	}

	/**
	 * Color columns are optional and not checked. When missing, readColor gives null and white is
	 * used.
	 */
	private void checkRequiredFields() throws ImportException {
		// Ensure all required fields exist.
		checkFieldExist(IExportConstants.getName("IExportConstants.WELL"));
		checkFieldExist(IExportConstants.getName("IExportConstants.MARKER_NAME"));
		checkFieldExist(IExportConstants.getName("IExportConstants.TASK"));
		checkFieldExist(IExportConstants.getName("IExportConstants.ALLELE1_NAME"));
		checkFieldExist(IExportConstants.getName("IExportConstants.ALLELE1_REPORTER"));
		checkFieldExist(IExportConstants.getName("IExportConstants.ALLELE1_QUENCHER"));
		checkFieldExist(IExportConstants.getName("IExportConstants.ALLELE2_NAME"));
		checkFieldExist(IExportConstants.getName("IExportConstants.ALLELE2_REPORTER"));
		checkFieldExist(IExportConstants.getName("IExportConstants.ALLELE2_QUENCHER"));
	}

	/**
	 * If the field is missing, throws an exception. Otherwise returns the value.
	 *
	 * @param fieldName the value to get
	 * @return it's value
	 * @throws ImportException if the field is missing
	 */
	private String readValue(String fieldName)
			throws ImportException {
		Field field = setupSection.getField(fieldName);
		if (field == null) {
			String msg = I18nHelper.getMessage(MarkerTaskImporter.class, "MarkerTaskImporter.FIELD_NOT_FOUND", new String[]{fieldName});
			throw new ImportException(msg);
		}
		return mReader.getValue(field);
	}

	/**
	 * Ensures a required field exists.
	 *
	 * @param fieldName
	 * @throws ImportException if the field doesn't exist
	 */
	private void checkFieldExist(String fieldName)
			throws ImportException {
		// Checks only that the column exists, not that any record has a value in it.
		Field field = setupSection.getField(fieldName);
		if (field == null) {
			String msg = I18nHelper.getMessage(MarkerTaskImporter.class, "MarkerTaskImporter.FIELD_NOT_FOUND", new String[]{fieldName});
			throw new ImportException(msg);
		}

	}

	/**
	 * Constructs the marker from its components.
	 *
	 * @return marker from record with matching name
	 * @throws ImportException if the marker name is empty
	 */
	private IMarker constructSDSMarker(GTSampleRecord sample)
			throws ImportException {
		// A blank marker name aborts the whole import rather than skipping the record.
		String markerName = sample.getMarker();
		if (markerName == null || markerName.trim().equals("")) {
			throw new ImportException(I18nHelper.getMessage(MarkerTaskImporter.class, "MarkerTaskImporter.NULL_MARKER_NAME"));
		}

		String alleleName = sample.getAllele1Name();
		String reporterDye = sample.getAllele1Reporter();
		String quencherDye = sample.getAllele1Quencher();
		// No color is read from the record, so both alleles and the marker end up white.
		Color color = null;
		IAllele allele1 = constructAllele(alleleName, reporterDye, quencherDye, color);

		alleleName = sample.getAllele2Name();
		reporterDye = sample.getAllele2Reporter();
		quencherDye = sample.getAllele2Quencher();
		IAllele allele2 = constructAllele(alleleName, reporterDye, quencherDye, color);

		IMarker marker = new Marker();
		marker.setName(markerName);
		marker.setAllele1(allele1);
		marker.setAllele2(allele2);

		Color assayColor = null;
		//If the new file has no color information, set the marker color to white.
		if (color != null)
			marker.setColor(assayColor);
		else
			marker.setColor(Color.WHITE);

		// Reuse an already known marker with the same name.
		if (!markerLookupMap.containsKey(marker.getName())) {
			markerLookupMap.put(markerName, marker);
		}
		return markerLookupMap.get(markerName);
	}


	/**
	 * Constructs the marker from its components.
	 *
	 * @return marker from record with matching name
	 * @throws ImportException if the marker name is empty
	 */
	private IMarker constructMarker()
			throws ImportException {
		String markerName = readValue(IExportConstants.getName("IExportConstants.MARKER_NAME"));
		if (markerName == null || markerName.trim().equals("")) {
			throw new ImportException(I18nHelper.getMessage(MarkerTaskImporter.class, "MarkerTaskImporter.NULL_MARKER_NAME"));
		}

		// Allele fields are read for every record, even when the marker name is already known and
		// the first marker is reused.
		IAllele allele1 = constructAllele1();
		IAllele allele2 = constructAllele2();
		IMarker marker = new Marker();
		marker.setName(markerName);
		marker.setAllele1(allele1);
		marker.setAllele2(allele2);

		// The assay color column is optional; a missing or malformed value gives white.
		Color color = readColor(IExportConstants.getName("IExportConstants.ASSAY_COLOR"));
		//If the new file has no color information, set the marker color to white.
		if (color != null)
			marker.setColor(color);
		else
			marker.setColor(Color.WHITE);

		// Reuse an already known marker with the same name.
		if (!markerLookupMap.containsKey(marker.getName())) {
			markerLookupMap.put(markerName, marker);
		}
		return markerLookupMap.get(markerName);
	}

	/**
	 * Constructs the first allele from its components.
	 *
	 * @return allele
	 */
	private IAllele constructAllele1()
			throws ImportException {
		String alleleName = readValue(IExportConstants.getName("IExportConstants.ALLELE1_NAME"));
		String reporterDye = readValue(IExportConstants.getName("IExportConstants.ALLELE1_REPORTER"));
		String quencherDye = readValue(IExportConstants.getName("IExportConstants.ALLELE1_QUENCHER"));
		Color color = readColor(IExportConstants.getName("IExportConstants.ALLELE1_COLOR"));
		return constructAllele(alleleName, reporterDye, quencherDye, color);
	}

	/**
	 * Constructs the second allele from its components.
	 *
	 * @return the second allele
	 */
	private IAllele constructAllele2()
			throws ImportException {
		String alleleName = readValue(IExportConstants.getName("IExportConstants.ALLELE2_NAME"));
		String reporterDye = readValue(IExportConstants.getName("IExportConstants.ALLELE2_REPORTER"));
		String quencherDye = readValue(IExportConstants.getName("IExportConstants.ALLELE2_QUENCHER"));
		Color color = readColor(IExportConstants.getName("IExportConstants.ALLELE2_COLOR"));
		return constructAllele(alleleName, reporterDye, quencherDye, color);
	}

	/**
	 * Constructs an allele.
	 *
	 * @param name   allele name
	 * @param rDye   reporter
	 * @param qDye   quencher dye
	 * @param color  allele color, white if null
	 * @return allele
	 */
	private IAllele constructAllele(String name,
	                                String rDye, String qDye, Color color) {

		IAllele allele = new Allele();
		// A null color gives white, so an allele never has a null color.
		if (color != null)
			allele.setColor(color);
		else
			allele.setColor(Color.WHITE);

		allele.setName(name);
		allele.setReporterDyeName(rDye);
		allele.setQuencherDyeName(qDye);
		return allele;
	}

	/**
	 * Adds a marker/task combination to the list of markerTasks for the specified well.
	 *
	 * @param wellName     The well to add the marker to
	 * @param marker       the marker to add
	 * @param task         the task corresponding to the marker
	 * @throws ImportException
	 */
	private void addMarkerTask(String wellName,
	                           IMarker marker,
	                           String task)
			throws ImportException {
		MarkerTaskList markerTaskList = lookupMarkerTaskList(wellName);
		MarkerTask markerTask = new MarkerTask(marker, task);
		try {
			markerTaskList.add(markerTask);
		}
		catch (BusinessRuleViolationException e) {
			// No message of its own; the cause keeps the rule violation, and ImportDialog shows
			// its generic error text.
			throw new ImportException(null, e);
		}
	}

	/**
	 * Same read-only view as getDetectorTaskMap.
	 */
	public Map<String, MarkerTaskList> getMarkerTaskMap() {
		return Collections.unmodifiableMap(wellMarkerTaskMap);
	}

	/**
	 * Gets the marker task list for the specified well.
	 * A new list is created if necessary.
	 *
	 * @param wellName the well to lookup
	 * @return the corresponding marker task list
	 */
	private MarkerTaskList lookupMarkerTaskList(String wellName) {
		MarkerTaskList markerTaskList;
		// HashMap accepts a null key, so records without a well value are grouped under null.
		if (!wellMarkerTaskMap.containsKey(wellName)) {
			markerTaskList = new MarkerTaskList();
			wellMarkerTaskMap.put(wellName, markerTaskList);
		}
		return wellMarkerTaskMap.get(wellName);
	}

	/**
	 * Reads a color field from the aztec text file.
	 *
	 * @param fieldName the name of color field to read
	 * @return the color read, or null if the field is not found or poorly formatted
	 */
	private Color readColor(String fieldName) {
		Field colorField = setupSection.getField(fieldName);
		if (colorField == null) {
			return null;
		}
		Color c = null;
		String colorStr = mReader.getValue(colorField);
		try {
			if (colorStr != null) {
				c = colorFormat.parse(colorStr);
			}
		}
		catch (IllegalArgumentException e) {
			//Return null
		}
		return c;
	}
}
