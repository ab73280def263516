package com.nortaro.sds.platform.experiment.importing;

import java.io.File;
import java.io.IOException;
import java.util.List;

public interface ImportHandler {
	static String BEAN_NAME = "importHandler";

	/**
	 * Finds the parsers that are able to parse the provided import file
	 *
	 * @param importFile
	 *
	 * @return the list of valid parsers, empty if none are found
	 */
	List<ImportParser> findValidParsers(File importFile) throws IOException;

	/**
	 * Returns every configured parser, whether or not it can read a given file.
	 */
	List<ImportParser> getAvailableParsers();
}
