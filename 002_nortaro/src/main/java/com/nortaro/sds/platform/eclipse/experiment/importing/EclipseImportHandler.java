/*
 * Supplies import parsers from the Eclipse extension registry rather than from a fixed list. The
 * first call to findValidParsers or getAvailableParsers runs buildParsers. buildParsers hands a
 * callback to ExtensionProcessHelper for the streamParsers extension point, and the callback
 * instantiates the class named by each "parsers" element it receives. The results are stored in
 * the inherited parser list, and both public methods then defer to ImportHandlerImpl, which works
 * on that list.
 */
package com.nortaro.sds.platform.eclipse.experiment.importing;

import com.nortaro.sds.platform.eclipse.ExtensionProcessHelper;
import com.nortaro.sds.platform.experiment.importing.ImportHandler;
import com.nortaro.sds.platform.experiment.importing.ImportHandlerImpl;
import com.nortaro.sds.platform.experiment.importing.ImportParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;

public class EclipseImportHandler extends ImportHandlerImpl implements
		ImportHandler {

	private static final Logger LOGGER = Logger.getLogger(EclipseImportHandler.class);

	public static final String ID_EXTENSIONPOINT = "com.nortaro.sds.platform.streamParsers";
	
	public static final String ELEMENT_NAME_PARSERS = "parsers";
	public static final String ATTR_CLASS = "class";

	public static final String ATTR_NAME ="name";
	public static final String ATTR_VERSION = "version";
	public static final String ATTR_PROVIDER ="provider";
	public static final String ATTR_ID ="id";

	
	
	/**
	 * @see com.nortaro.sds.platform.experiment.importing.ImportHandlerImpl#findValidParsers(java.io.File)
	 */
	public List<ImportParser>
    findValidParsers( File importFile ) throws IOException
    {
		// The inherited list is null only before the first completed build. An empty result is
		// still non-null, so the registry is not scanned again even when no parser was
		// contributed.
		if (mAvailableParsers == null) {
			buildParsers();
		}
		return super.findValidParsers(importFile);
	}
	

	/**
	 * @see com.nortaro.sds.platform.experiment.importing.ImportHandlerImpl#getAvailableParsers()
	 */
	public List<ImportParser>
    getAvailableParsers()
    {
		// Same lazy build as in findValidParsers, so either method can safely be the first one
		// called.
		if (mAvailableParsers == null) {
			buildParsers();
		}
		return super.getAvailableParsers();
	}

	
	
	private void
	buildParsers()
	{
		// create an instance of the final list that is required by IProcessMember to return the parsers
		final List<ImportParser> rtn = new ArrayList<ImportParser>(9);
		
		// create the generic member that's going to do the parsing
		ExtensionProcessHelper.IProcessMember member = new ExtensionProcessHelper.IProcessMember() {
			public void process(IExtension extension, IConfigurationElement member)
			{
				ImportParser parser = null;
				try
				{
					// Names are compared ignoring case, so "Parsers" also matches. An element with
					// any other name leaves parser null and adds nothing.
					if(ELEMENT_NAME_PARSERS.equalsIgnoreCase(member.getName()))
					{
						parser = makeInstrument(member);
					}
				}
				catch (CoreException ex)
				{
					// A class that cannot be created is logged and skipped, and the remaining
					// elements are still processed.
					LOGGER.error("error parsing the configuration", ex);
				}
				
				if(parser != null)
				{
					rtn.add(parser);
				}
			}

			// createExecutableExtension instantiates the class named by the element's class
			// attribute, and the cast requires that class to implement ImportParser.
			private ImportParser makeInstrument(IConfigurationElement extensionConfig) throws CoreException
			{
				// the eclipse framework instantiates the parser class named in the configuration element
				final ImportParser instrument = (ImportParser) extensionConfig.createExecutableExtension(ATTR_CLASS);

				return instrument;
			}
		};
		
		//Process the extension with the member
	    ExtensionProcessHelper.process(ID_EXTENSIONPOINT, member);
	    
	    // The field is set only after the scan returns, so until then both public methods still
	    // see null and would start a build.
	    mAvailableParsers = rtn;
	}

}
