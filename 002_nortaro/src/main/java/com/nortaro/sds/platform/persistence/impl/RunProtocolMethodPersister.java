/*
 * Reads and writes a run protocol method as UTF-8 text. fromStream reads the whole stream into one
 * string, and toStream writes the string and flushes it without closing, so the stream is left to
 * the caller.
 */
package com.nortaro.sds.platform.persistence.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import org.apache.commons.io.IOUtils;

public class RunProtocolMethodPersister implements IRunProtocolMethodPersister{
	
	public String fromStream( final InputStream is) throws IOException{
		return IOUtils.toString(is, "UTF-8"); //$NON-NLS-1$
	}
	

	public void toStream(String runProtocolMethod, OutputStream os) throws Exception{
		final PrintWriter writer = new PrintWriter(new OutputStreamWriter(os,"UTF-8")); //$NON-NLS-1$
		writer.write(runProtocolMethod);
		writer.flush();
	}

}
