package com.nortaro.core.reqres.tools.filegen;

import com.nortaro.core.reqres.util.internal.Parser;
import com.nortaro.core.reqres.util.internal.ParserException;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Validates a written XML file against the DTD it carries.
 */
class XMLValidator {

	/**
	 * Returns true if the file parses and is valid; in verbose mode the errors are printed.
	 */
	public static boolean validate (String filename, boolean verbose) throws Exception {
		InputStream in = new FileInputStream(filename);
		try {
			new Parser().parse(in);
			return true;
		}
		catch (ParserException e) {
			if (verbose)
				System.out.println (e.getMessage() + (e.getCause() == null ? "" : "\n" + e.getCause()));
			return false;
		}
		finally {
			in.close();
		}
	}
}
