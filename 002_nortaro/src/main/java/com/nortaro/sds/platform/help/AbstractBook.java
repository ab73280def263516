package com.nortaro.sds.platform.help;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Abstract implementation of the Book interface.
 */
public abstract class AbstractBook implements Book
{

/*-------------------------------------------
|  Instance Data
`------------------------------------------*/

private String mBookTitle;
private ResourceBundle mBundle;

/*-------------------------------------------
|  Constructors
`------------------------------------------*/
public AbstractBook( String bookTitle )
{
    mBookTitle = bookTitle;
}

/*-------------------------------------------
|  Methods
`------------------------------------------*/
/**
 * Sets the resource bundle that controls the mapping of
 * Book IDs to Book topic paths.
 */
public void setBundle( ResourceBundle bundle )
{
    mBundle = bundle;
}

public ResourceBundle getBundle()
{
  return mBundle;
}

/**
 * Returns the book title.  The book title should have meaning across languages,
 * so no i18n is performed.
 */
public String getTitle()
{
    return mBookTitle;
}

/**
 * Takes the given ID and maps it to the topic path in the destination
 * book.  Returns null if there is no bundle or the ID is not mapped.
 */
public String mapIDToTopicPath( String id )
{
    // With no bundle set, every ID maps to null, so the library treats this book as having no
    // topics.
    if ( mBundle == null )
	return null;

    String path = null;
    try
    {
	// An ID missing from the bundle throws MissingResourceException. It is swallowed so the result
	// stays null and the library can go on to the next book.
	path = mBundle.getString( id );
    }
    catch ( MissingResourceException e )
    {
    }

    return path;
}

}
