package com.nortaro.sds.platform.help;

import com.nortaro.sds.platform.i18n.I18nHelper;

/**
 * The PlatformHTMLHelpBook provides an HTML Help implementation of the Book interface that picks up the HTML
 * help chm file the end user's manual.  This entry point makes it easy to launch the compiled help file
 * to a specified topic.
 *
 */

public class PlatformHTMLHelpBook extends AztecHTMLHelpBook
{

/*-------------------------------------------
|  Static Data
`------------------------------------------*/

// I18N constants

private final static I18nHelper I18N_HELPER = new I18nHelper( PlatformHTMLHelpBook.class,
				       "htmlhelp" );

/*-------------------------------------------
|  Constructors
`------------------------------------------*/
public PlatformHTMLHelpBook()
{
    // The parent constructor resolves the chm file before the bundle is set below.
    super( "Platform HTML Help Book" );

    // This bundle maps help IDs to topics in the chm. Until it is set, every ID maps to null and
    // this book never launches.
    setBundle( I18N_HELPER.getBundle() );
}

}
