package com.nortaro.sds.platform.help;

/**
 * A run-time implementation of a IHelpCapable object.  Help identifier
 * is a globally unique string that is used to launch the HTML help.
 * Display name is text displayed to indicate what's what.
 *
 */

public class HelpIdentifier
implements IHelpCapable
{

/*-------------------------------------------
|  Instance Data
`------------------------------------------*/

    private String  mDisplayName;
    private String  mTopicKey;

/*-------------------------------------------
|  Constructors
`------------------------------------------*/
public HelpIdentifier( String helpKey, String displayName )
{
    mTopicKey = helpKey;
    mDisplayName = displayName;
}

/*-------------------------------------------
|  Methods
`------------------------------------------*/
public String getDisplayName()
{
    return mDisplayName;
}

public String getTopicKey()
{
    return mTopicKey;
}

/**
 * Renders the display name as an HTML link to the topic key.
 */
public String toString()
{
    // Wraps the display name in a link whose HREF is the topic key. For example, key abc and name
    // Setup give <A HREF=abc>Setup</A> inside a one-cell table. The key is unquoted and neither
    // value is escaped.
    return "<HTML><BODY><TABLE CELLSPACING=0 CELLPADDING=0 ><TR><TD><A HREF=" +
           getTopicKey() + ">" +
           getDisplayName() +
          "</A></TD></TR></TABLE></BODY></HTML>";
}

/**
 * This method should launch the help based upon the mode that is desired.
 */
public void activate()
{
    // Goes through the shared library, so the default book is tried first, then every book, then
    // the default topic.
    AztecHelpManager.showTopic( mTopicKey );
}

}
