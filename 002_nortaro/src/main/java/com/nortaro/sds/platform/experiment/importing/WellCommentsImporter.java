/*
 * Collects per-well comment text into a map keyed by well name, from either the "Sample Setup" (or
 * fallback "Setup") section of a text file or a list of sample records. Call doImport or
 * doSDSImport before getWellCommentsMap; each import clears the map first, so only the latest
 * import's data remains.
 */
package com.nortaro.sds.platform.experiment.importing;

import com.nortaro.sds.platform.experiment.importing.parser.AztecTextFileReader;
import com.nortaro.sds.platform.experiment.importing.parser.AztecTextFileScanner;
import com.nortaro.sds.platform.experiment.importing.parser.Field;
import com.nortaro.sds.platform.experiment.importing.parser.ParseException;
import com.nortaro.sds.platform.experiment.importing.parser.SampleRecord;
import com.nortaro.sds.platform.experiment.importing.parser.Section;
import com.nortaro.sds.platform.export.IExportConstants;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WellCommentsImporter {

	private final AztecTextFileScanner mScanner;

	private final AztecTextFileReader mReader;

	private final Map<String, String> mCommentsMap = new HashMap<String, String>();

	public WellCommentsImporter(File file, String encoding) {
		this(new AztecTextFileScanner(file, encoding), new AztecTextFileReader(file, encoding));
	}

	public WellCommentsImporter(AztecTextFileScanner scanner, AztecTextFileReader reader) {
		mScanner = scanner;
		mReader = reader;
	}

	/**
	 * The scanner must finish scanning before sections can be looked up, and the reader must be
	 * positioned on the section before records are read.
	 */
	public void doImport() throws ImportException, IOException {
		mCommentsMap.clear();
		try {
			mScanner.scan();
			Section section = mScanner.getSection("Sample Setup");
			if (section == null) {
				section = mScanner.getSection("Setup");
				if (null == section) {
					throw new ImportException(
							I18nHelper.getMessage(WellCommentsImporter.class, "WellCommentsImporter.SETUP_NOT_FOUND"));
				}
			}
			Field wellField = section.getField(IExportConstants.getName("IExportConstants.WELL"));
			Field cmmtField = section.getField(IExportConstants.getName("IExportConstants.COMMENTS"));
			// A missing comments column is not an error: the map is left empty after the earlier
			// clear.
			if (cmmtField == null) {
				return; // no comment exists...
			}
			mReader.gotoSection(section);
			while (mReader.nextRecord()) {
				String w = mReader.getValue(wellField);
				String c = mReader.getValue(cmmtField);
				// If a well appears in several records, the last record's comment wins because put
				// replaces the earlier value.
				mCommentsMap.put(w, c);
			}
		} catch (ParseException e) {
			// Parse failures are wrapped in ImportException, while IOException propagates
			// unchanged.
			final String msg = I18nHelper.getMessage(DetectorTaskImporter.class,
					"DetectorTaskImporter.FILE_FORMAT_ERROR");
			throw new ImportException(msg, e);
		}
	}

	/**
	 * Imports well comments from a list of sample records.
	 * 
	 * @throws java.io.IOException
	 *             declared but not thrown by this method
	 * @throws ImportException
	 *             thrown when problem processing the sample records
	 */
	public void doSDSImport(List sampleMap) throws ImportException, IOException {
		mCommentsMap.clear();

		try {
			Iterator iter = sampleMap.iterator();

			while (iter.hasNext()) {

				// Each element must be a SampleRecord; anything else throws ClassCastException,
				// which the catch below turns into an ImportException.
				SampleRecord sample = (SampleRecord) iter.next();

				String w = sample.getWell();
				String c = sample.getComments();
				mCommentsMap.put(w, c);
			}
		} catch (Exception e) {
			final String msg = I18nHelper.getMessage(DetectorTaskImporter.class,
					"DetectorTaskImporter.FILE_FORMAT_ERROR");
			throw new ImportException(msg, e);
		}
	}

	public Map<String, String> getWellCommentsMap() {
		// The returned view wraps the live map, so a later import changes what callers see.
		return Collections.unmodifiableMap(mCommentsMap);
	}

}
