/*
 * Checks an import file against a configured list of ImportParser instances and reports which of
 * them accept it. findValidParsers asks each parser in turn, giving each one a newly opened stream
 * on the file.
 */
package com.nortaro.sds.platform.experiment.importing;

import com.nortaro.sds.platform.util.CheckParam;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ImportHandlerImpl implements ImportHandler {

	/**
	 * This list must be set through setAvailableParsers before findValidParsers is called, or
	 * iterating over it throws NullPointerException.
	 */
	protected List<ImportParser> mAvailableParsers;

	/**
	 * Finds the parsers that are able to parse an import file.
	 *
	 * @param importFile
	 *
	 * @return the parsers that can parse the provided file
	 */
	public List<ImportParser> findValidParsers(File importFile) throws IOException {
		CheckParam.notNull(importFile);

		ArrayList<ImportParser> matches = new ArrayList<ImportParser>();

		for (int count = mAvailableParsers.size(), i = 0; i < count; i++) {
			// A fresh stream per parser means each one starts reading at the beginning of the
			// file, whatever earlier parsers consumed; the finally block closes it even if
			// isParseable throws.
			InputStream importStream = new FileInputStream(importFile);
			try {
				if (mAvailableParsers.get(i).isParseable(importStream)) {
					matches.add(mAvailableParsers.get(i));
				}
			} finally {
				importStream.close();
			}
		}
		// The result is empty when no parser accepts the file.
		return matches;
	}

	public List<ImportParser> getAvailableParsers() {
		// This returns the configured list itself, not a copy.
		return mAvailableParsers;
	}

	public void setAvailableParsers(List<ImportParser> parsers) {
		mAvailableParsers = parsers;
	}
}
