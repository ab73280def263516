package com.nortaro.sds.platform.help;

/**
 * Book interface.
 *
 * The Book interface is implemented by classes that provide topics for help content.
 * Each Book provides a means to uniquely identify it by title.
 */

		
public interface Book
{

/*-------------------------------------------
|  Methods
`------------------------------------------*/
/**
 * Returns the Book's title.  Book titles should be designed to be valid across
 * all languages in which the viewer might run, so they should not need i.18n
 * translation.
 */
public String getTitle();

/**
 * Takes the given ID and maps it to the topic
 * book.  Each book is expected to provide its own mapping scheme.
 */
public String mapIDToTopicPath( String id );

/**
 * This method attempts to launch the topic specified using whatever means
 * this book was designed to use.  If the topic is not found or available
 * in the destination book, this routine will fail with the attempt.
 */
public void launchTopic( String topicPath );

}
