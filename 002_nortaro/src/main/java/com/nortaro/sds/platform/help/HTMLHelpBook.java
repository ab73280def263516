package com.nortaro.sds.platform.help;

import com.nortaro.sds.platform.util.HelpLauncher;

import java.io.File;

/**
 * The HTMLHelpBook provides an HTML Help implementation of the Book interface.
 * The identifiers of the the topic are treated as either numbers or URLs
 * that point to pages in the book.
 *
 */
public class HTMLHelpBook extends AbstractBook
{

/*-------------------------------------------
|  Instance Data
`------------------------------------------*/

private File mHTMLHelpFile = null;

/*-------------------------------------------
|  Constructors
`------------------------------------------*/
public HTMLHelpBook( String bookTitle )
{
    super( bookTitle );
}

/*-------------------------------------------
|  Methods
`------------------------------------------*/
/**
 * Sets the HTML help compiled file for use when launching topics.
 * The file should already have been compiled into a CHM file.
 */
public void setHTMLHelpFile( File htmlHelpFile )
{
    mHTMLHelpFile = htmlHelpFile;
}

public File getHTMLHelpFile()
{
  return mHTMLHelpFile;
}

/**
 * This method attempts to launch the topic specified using whatever means
 * this book was designed to use.  If the topic is not found or available
 * in the destination book, this routine will fail with the attempt.
 */
public void launchTopic( String topicPath )
{
    // With no topic or no chm file set, nothing is launched and nothing is reported.
    if ( topicPath == null ||
	 mHTMLHelpFile == null )
	return; /// fail silently

    // See whether the topicPath was a number or not.
    int topicId = -1;
    try
    {
        // A numeric path such as "1042" is launched as a numeric topic ID; anything else, e.g.
        // "intro.htm", is passed as a page path. A path of "-1" equals the marker, so it goes
        // through as text.
        topicId = Integer.parseInt( topicPath );
    }
    catch( NumberFormatException nfe )
    {
      topicId = -1;
    }

    if (topicId != -1)
        HelpLauncher.launchHelpPage( mHTMLHelpFile.getAbsolutePath(), topicId );
    else
        HelpLauncher.launchHelpPage( mHTMLHelpFile.getAbsolutePath(), topicPath );
}

}
