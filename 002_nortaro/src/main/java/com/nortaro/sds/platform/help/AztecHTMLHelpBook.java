package com.nortaro.sds.platform.help;

import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.io.File;

/**
 * The AztecHTMLHelpBook provides an HTML Help implementation of the Book interface that picks up the HTML
 * help chm file the end user's manual.  This entry point makes it easy to launch the compiled help file
 * to a specified topic.
 *
 * The name of the HTMLHelp file is built from the Application environment when a concrete
 * descendent is constructed.
 */

public abstract class AztecHTMLHelpBook extends HTMLHelpBook
{
    private final static String DEFAULT_HELP_FILE = "Help.chm";

// I18N constants

    private final static I18nHelper I18N_HELPER = new I18nHelper( AztecHTMLHelpBook.class,
								  "htmlhelp" );

    public AztecHTMLHelpBook( String bookTitle )
    {
	super( bookTitle );

        // Get the document directory, and look in help directory under it for the chm.
	String chmFileName = I18N_HELPER.getMessage( "CompiledHelpFile" );
	// The chm is looked for in a "help" folder under the docs directory, e.g.
	// docsDir/help/<CompiledHelpFile>.
	String docsDir = Application.getInstance().getEnvironment().getDocsDir();
	File helpDir = new File(docsDir, "help");
	File htmlHelpFile = new File(helpDir, chmFileName);
	// If the localized file name is not on disk, fall back to Help.chm in the same folder. That
	// fallback file is not checked for existence.
	if(!htmlHelpFile.exists()) {
	    htmlHelpFile = new File(helpDir, DEFAULT_HELP_FILE);
	}

	setHTMLHelpFile( htmlHelpFile );
    }
}
