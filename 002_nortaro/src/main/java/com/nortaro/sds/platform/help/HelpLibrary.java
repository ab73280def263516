package com.nortaro.sds.platform.help;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The HelpLibrary holds the list of Books, an optional default book and
 * an optional default topic, and shows topics by searching the books.
 */

		

public class HelpLibrary
{

/*-------------------------------------------
|  Instance Data
`------------------------------------------*/

private List<Book> mListOfBooks  = new ArrayList<Book>();
private Book mDefaultBook;
private String mDefaultTopic;

/*-------------------------------------------
|  Methods
`------------------------------------------*/
/**
 * Add a book to the help library.  A book already in the library
 * is moved to the end of the list.
 */
public void addBook( Book book )
{
  // remove uses equals, so an equal book moves to the end instead of appearing twice.
  mListOfBooks.remove( book ); // avoid duplicate entries
  mListOfBooks.add( book );
}

public void removeBook( Book book )
{
  mListOfBooks.remove( book );
}

public int getBookCount()
{
    return mListOfBooks.size();
}

public Book[] getBooks()
{
    // Returns a new array, so changing it does not change the library's list.
    return mListOfBooks.toArray( new Book[mListOfBooks.size()] );
}

/**
 * Gets the book by the given title.  If there is no such book
 * with that title, then null is returned.
 */
public Book getBook( String bookTitle )
{
    Iterator books = mListOfBooks.iterator();

    while ( books.hasNext() )
    {
	Book b = (Book)books.next();
	// The first match in list order wins. A book with a null title throws here.
	if ( b.getTitle().equals( bookTitle ) )
	{
	    return b;
	}
    }

    return null;
}

public void removeAllBooks()
{
    mListOfBooks.clear();
}

public void setDefaultBook( Book book )
{
  mDefaultBook = book;
}

/**
 * Opens the help system to show the topic for the specified ID.
 * @returns true if the book had a topic for the ID, false otherwise.
 */
public boolean showTopic( Book book, String topicID )
{
  // A null book throws here. A null path means this book has no topic for the ID, and nothing is
  // launched.
  String path = book.mapIDToTopicPath( topicID );

  if ( path != null )
  {
    book.launchTopic( path );
    return true;
  }
  else
    return false;
}

/**
 * Opens the help system to show the topic for the specified ID.  Since the ID space
 * is assumed to be uniform across books, this method will attempt to find a match
 * for the topic in all of the books, and only fail if it cannot be mapped in
 * any book.
 * @returns true if any book had a topic for the ID, false otherwise.
 */
public boolean showTopic( String topicID )
{
  boolean found = false;

  // The default book is tried first. If it is also in the list, it is asked again during the walk
  // when it fails here.
  if ( mDefaultBook != null )
  {
    found = showTopic( mDefaultBook, topicID );
  }

  if ( !found )
  {
    // Walk them all and accept the first one that has an ID
    for ( Book b : mListOfBooks )
    {
      found = showTopic( b, topicID );
      if ( found )
        break;
    }
  }

  // A miss falls back to the default topic. The check is by reference, so the lookup of the
  // default topic string itself does not fall back again. The result still reports the original
  // miss even if the fallback shows a topic.
  if ( !found && mDefaultTopic != null && topicID != mDefaultTopic )
  {
    // Fall back to the default topic.
    showTopic( mDefaultTopic );
  }
  
  return found;
}

/**
 * Get the default topic to be used when none specified
 */

public String getDefaultTopic()
{
  return mDefaultTopic; 
}

/**
 *  Set the default topic to be used when none specified
 */

public void setDefaultTopic( String defaultTopic )
{
  mDefaultTopic = defaultTopic;
}


}
