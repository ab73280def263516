package com.nortaro.sds.platform.help;

import com.nortaro.sds.platform.i18n.I18nHelper;

import javax.swing.JOptionPane;

/**
 * The WebFavouritesBook provides a Favorites implementation of the Book interface, with
 * IDs being full URLs.  This entry point makes it easy
 * to call up a new web browser to point at the correct location.
 */
public class WebFavouritesBook extends AbstractBook
{

/*-------------------------------------------
|  Constructors
`------------------------------------------*/
public WebFavouritesBook( String bookTitle )
{
    super( bookTitle );
}

/*-------------------------------------------
|  Methods
`------------------------------------------*/
/**
 * This method attempts to launch the topic specified using whatever means
 * this book was designed to use.  If the topic is not found or available
 * in the destination book, this routine will fail with the attempt.
 */
public void launchTopic( String topicPath )
{
  if ( topicPath == null )
    return; /// fail silently

  // Builds a Windows command line that opens the path in iexplore through cmd.exe start, with the
  // path wrapped in double quotes.
  String command = "cmd.exe /C start iexplore \"" + topicPath + "\"";
  try
  {
    // Only a failure to start the process reaches the catch. The browser's own result is never
    // checked.
    Runtime.getRuntime().exec( command );
  }
  catch( Exception ex )
  {
      // The dialog shows the failing path as its message argument and has no parent window.
      String failOpenMsg = I18nHelper.getMessage( WebFavouritesBook.class,
                    "WebFavouritesBook.FAIL_OPEN_MSG", new String[]{ topicPath } );
      JOptionPane.showMessageDialog( null, failOpenMsg,
                      I18nHelper.getMessage( WebFavouritesBook.class, "WebFavouritesBook.ERROR" ),
				 JOptionPane.ERROR_MESSAGE);
  }
}

}
