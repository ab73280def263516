package com.nortaro.sds.platform.experiment.importing;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.experiment.importing.parser.AztecTextFileReader;
import com.nortaro.sds.platform.experiment.importing.parser.AztecTextFileScanner;
import com.nortaro.sds.platform.experiment.importing.parser.Field;
import com.nortaro.sds.platform.experiment.importing.parser.ParseException;
import com.nortaro.sds.platform.experiment.importing.parser.SampleRecord;
import com.nortaro.sds.platform.experiment.importing.parser.Section;
import com.nortaro.sds.platform.experimentworkflow.BiologicalReplicateGroup;
import com.nortaro.sds.platform.export.IExportConstants;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.swing.util.ColorUtilities;
import com.nortaro.sds.platform.util.ColorFormat;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds a well-to-sample map from a setup section or from sample records, sharing one sample
 * object per distinct name and one biological group per distinct group name.
 */
public class SampleSetupImporter {
	/**
	 * Map of well and sample entries.
	 */
	protected final Map<String, ISample> mWellSampleMap = new HashMap<String, ISample>();

	/**
	 * Map of all unique sample name and sample entries.
	 */
	protected final Map<String, ISample> mSampleLookupMap = new HashMap<String, ISample>();

	/**
	 * Map of all unique biological group name and biological group entries.
	 */
	protected final Map<String, BiologicalReplicateGroup> mBioGroupLookupMap = new HashMap<String, BiologicalReplicateGroup>();

	/**
	 * AZT file reader.
	 */
	protected final AztecTextFileReader mReader;

	/**
	 * AZT file scanner.
	 */
	protected final AztecTextFileScanner mScanner;

	/**
	 * Formatter used for parsing sample color for whatever format it is defined in the file.
	 */
	protected final ColorFormat mColorFormat = new ColorFormat();

	public SampleSetupImporter(File file, String encoding) {
		this(new AztecTextFileScanner(file, encoding), new AztecTextFileReader(file, encoding));
	}

	public SampleSetupImporter(AztecTextFileScanner scanner, AztecTextFileReader reader) {
		mScanner = scanner;
		mReader = reader;
	}

	/**
	 * Imports sample setup information from the file.
	 * 
	 * @throws java.io.IOException
	 *             thrown when problem reading the file
	 * @throws ImportException
	 *             thrown when problem reading the file
	 */
	public void doImport() throws IOException, ImportException {
		mWellSampleMap.clear();
		mSampleLookupMap.clear();
		Field wellField, sampleField, colorField, bioNameField, bioColorField;
		// accepts either a "Sample Setup" or a "Setup" section
		try {
			mScanner.scan();
			Section setupSection = mScanner.getSection("Sample Setup");
			if (setupSection == null) {
				setupSection = mScanner.getSection("Setup");
				if (null == setupSection) {
					throw new ImportException(
							I18nHelper.getMessage(SampleSetupImporter.class, "SampleSetupImporter.SETUP_NOT_FOUND"));
				}
			}

			// Well and sample name columns are required. Color and biological group columns are
			// optional, and a null field means the column is absent.
			wellField = setupSection.getField(IExportConstants.getName("IExportConstants.WELL"));
			sampleField = setupSection.getField(IExportConstants.getName("IExportConstants.SAMPLE_NAME"));
			colorField = setupSection.getField(IExportConstants.getName("IExportConstants.SAMPLE_COLOR"));
			bioNameField = setupSection.getField(IExportConstants.getName("IExportConstants.BIOGROUP_NAME"));
			bioColorField = setupSection.getField(IExportConstants.getName("IExportConstants.BIOGROUP_COLOR"));

			// When both required columns are missing, only the well error is reported.
			if (wellField == null) {
				throw new ImportException(
						I18nHelper.getMessage(SampleSetupImporter.class, "SampleSetupImporter.WELL_NOT_FOUND"));
			} else if (sampleField == null) {
				throw new ImportException(
						I18nHelper.getMessage(SampleSetupImporter.class, "SampleSetupImporter.SAMPLE_NOT_FOUND"));
			}
			// Positions the reader at the chosen section so that nextRecord() walks only its rows.
			mReader.gotoSection(setupSection);

			while (mReader.nextRecord()) {

				String wellName = mReader.getValue(wellField);
				String sampleName = mReader.getValue(sampleField);
				// Color stays null when the column is absent or the cell has no value, and
				// lookupSample then assigns the next sample color.
				Color color = null;
				if (colorField != null) {
					try {
						String colorStr = mReader.getValue(colorField);
						if (colorStr != null && colorStr.length() > 0) {
							color = mColorFormat.parse(mReader.getValue(colorField));
						}
					} catch (IllegalArgumentException e) {
						String[] args = new String[] { mReader.getValue(colorField) };
						String msg = I18nHelper.getMessage(SampleSetupImporter.class,
								"SampleSetupImporter.INVALID_COLOR_FORMAT", args);
						throw new ImportException(msg, e);
					}
				}
				ISample sample = lookupSample(sampleName, color);
				// Group data is applied only when the row has a sample name and both group columns
				// exist.
				if (sample != null && (bioNameField != null && bioColorField != null)) {
					final String bioName = mReader.getValue(bioNameField);
					Color bioColor = null;
					final String colorString = mReader.getValue(bioColorField);
					if (colorString != null && colorString.length() > 0) {
						bioColor = mColorFormat.parse(mReader.getValue(bioColorField));
					}
					BiologicalReplicateGroup bioGroup = lookupBioGroup(bioName, bioColor);
					if (bioGroup != null) {
						// The values come from the shared group, so the first row's color for a
						// group name is used for every sample in it.
						sample.setBioGroupName(bioGroup.getName());
						sample.setBioGroupColor(bioGroup.getColor());
					}
				}
				// The sample may be null for a row with an empty name. That null is still stored
				// if the well is new.
				addEntry(wellName, sample, mWellSampleMap);
			}
		} catch (ParseException e) {
			throw new ImportException(
					I18nHelper.getMessage(SampleSetupImporter.class, "SampleSetupImporter.INCORRECT_FILE_FORMAT"), e);
		}
	}

	/**
	 * Imports sample setup information from a list of sample records.
	 * 
	 * @throws ImportException
	 *             thrown when problem processing the sample records
	 */
	public void doSDSImport(List sampleMap) throws ImportException {
		mWellSampleMap.clear();
		mSampleLookupMap.clear();

		try {
			Iterator iter = sampleMap.iterator();

			while (iter.hasNext()) {

				SampleRecord sample = (SampleRecord) iter.next();

				Color color = null;

				// No color is read here, so each new sample gets an automatically assigned color.
				ISample isample = lookupSample(sample.getName(), color);

				addEntry(sample.getWell(), isample, mWellSampleMap);
			}
		} catch (Exception e) {
			throw new ImportException(
					I18nHelper.getMessage(SampleSetupImporter.class, "SampleSetupImporter.INCORRECT_FILE_FORMAT"), e);
		}
	}

	/**
	 * Returns the unique list of all samples in the file.
	 * 
	 * @return a set of samples
	 */
	public Set<ISample> getSamples() {
		// Copies into a new set, so later imports do not change a returned result.
		final Set<ISample> sampleSet = new HashSet<ISample>();
		sampleSet.addAll(mSampleLookupMap.values());
		return Collections.unmodifiableSet(sampleSet);
	}

	/**
	 * Returns the unique list of all biological groups in the file.
	 * 
	 * @return a list of biological groups
	 */
	public List<BiologicalReplicateGroup> getBioGroups() {
		final List<BiologicalReplicateGroup> bioGroupList = new ArrayList<BiologicalReplicateGroup>();
		// Order follows hash iteration, not file order.
		bioGroupList.addAll(mBioGroupLookupMap.values());
		return Collections.unmodifiableList(bioGroupList);
	}

	/**
	 * Returns well sample map.
	 * 
	 * @return well sample map
	 * @throws java.io.IOException
	 * @throws ImportException
	 */
	public Map<String, ISample> getWellSampleMap() throws IOException, ImportException {
		// This is a read-only view of the live map, so it reflects any later import.
		return Collections.unmodifiableMap(mWellSampleMap);
	}

	/**
	 * Rows without a well are dropped. When a well repeats, the earlier entry stays.
	 */
	private void addEntry(String wellName, ISample sample, Map<String, ISample> wellSampleMap) throws ImportException {
		// if well name wasn't used in setup, then do not use it.
		if (wellName == null) {
			return;
		} else if (wellSampleMap.containsKey(wellName)) {
			// the first sample recorded for a well is kept
			ISample sampleInMap = wellSampleMap.get(wellName);
		} else {
			wellSampleMap.put(wellName, sample);
		}
	}

	/**
	 * Returns null for a null or empty name. Otherwise it returns one shared sample per name,
	 * whose color is fixed by its first occurrence. Colors on later rows with that name are
	 * ignored.
	 */
	private ISample lookupSample(String sampleName, Color color) {
		if (sampleName == null || sampleName.length() == 0) {
			return null;
		}
		ISample sample = null;
		if (mSampleLookupMap.containsKey(sampleName)) {
			sample = mSampleLookupMap.get(sampleName);
		} else {
			sample = ModelFactory.newSample(sampleName);
			if (color == null) {
				sample.setColor(ColorUtilities.getNextSampleColor(this));
			} else {
				sample.setColor(color);
			}
			mSampleLookupMap.put(sampleName, sample);
		}
		return sample;
	}

	/**
	 * Returns null for a null or empty name. As with samples, the group's color is fixed by the
	 * first row naming it.
	 */
	private BiologicalReplicateGroup lookupBioGroup(final String bioName, final Color color) {
		if (bioName == null || bioName.length() == 0) {
			return null;
		}
		BiologicalReplicateGroup bioGroup = null;
		if (mBioGroupLookupMap.containsKey(bioName)) {
			bioGroup = mBioGroupLookupMap.get(bioName);
		} else {
			bioGroup = ModelFactory.newBioGroup(bioName);
			if (color == null) {
				bioGroup.setColor(ColorUtilities.getNextSampleColor(this));
			} else {
				bioGroup.setColor(color);
			}
			mBioGroupLookupMap.put(bioName, bioGroup);
		}
		return bioGroup;
	}

}
