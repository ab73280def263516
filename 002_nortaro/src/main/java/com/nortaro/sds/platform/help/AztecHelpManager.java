package com.nortaro.sds.platform.help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.KeyStroke;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * The AztecHelpManager provides a static method interface through which
 * client's can add and remove Books and components from the Aztec help
 * system.  It provides additional utility methods that facilitate using
 * the Book system.
 */

		

public class AztecHelpManager
{

/*-------------------------------------------
|  Static Data
`------------------------------------------*/

private static HelpLibrary mHelpLibrary  = new HelpLibrary();
/**
 * Caches one instance per Book class, so loadBook returns the same object on later calls for that
 * class.
 */
private static Hashtable<Class,Book> mLoadedBooksTable = new Hashtable<Class,Book>();

/**
 * Passed to an editor pane's listener by showHelpForComponent. Its ACTIVATED type gets past the
 * listener's type check, and since it carries no description, showTopic receives a null ID.
 */
private static HyperlinkEvent DUMMY_HYPERLINK_EVENT =
					 new HyperlinkEvent( new Object(),
						     HyperlinkEvent.EventType.ACTIVATED,
						     null );

/*-------------------------------------------
|  Methods
`------------------------------------------*/
/**
 * Add a book to the help library.  Can optionally be declared
 * as the default book.
 */
public final static void addBook( Book book, boolean isDefault )
{
  // The book is added before it is made default. A book already present moves to the end of the
  // search order.
  mHelpLibrary.addBook( book );
  if ( isDefault )
    mHelpLibrary.setDefaultBook( book );
}

/**
 * Add a book to the help library.
 */
public final static void addBook( Book book )
{
  addBook( book, false );
}

public final static void removeBook( Book book )
{
  mHelpLibrary.removeBook( book );
}


/**
 * Returns the shared HelpLibrary.
 */
public final static HelpLibrary getHelpLibrary()
{
  return mHelpLibrary;
}

/**
 * This disables all help on a particular components.
 */
public final static void disableHelpForComponent( JComponent component )
{
  // A null topic makes every branch remove its listener or key binding and install nothing.
  enableHelpForComponent( component, null );
}

/**
 * Adds a listener to the component that will initiate a help request when the component
 * is activated.  If the component is a button, this will add an ActionListener.
 * If it is an editor pane, this will add a HyperlinkListener that responds to activations.
 * otherwise it will add a Key Binding that responds to the F1 key.  In all cases, if a
 * listener was already added to the component via this method, it will be removed and
 * replaced.
 * <p>
 * If topic is null, the listener is removed.
 */
public final static void enableHelpForComponent( JComponent component, String topicId )
{
  if ( component instanceof AbstractButton )
    enableHelpForButton( (AbstractButton)component, topicId );
  else if ( component instanceof JEditorPane )
    enableHelpForEditorPane( (JEditorPane)component, topicId );
  else
    enableF1HelpForComponent( component, topicId );
}

public final static void enableHelpForButton( AbstractButton component, String topicId )
{
  // The listener is kept as the "HelpListener" client property so a later call can find and remove
  // it. This keeps repeated calls from stacking listeners.
  Object listener = component.getClientProperty( "HelpListener" );

  // Remove old listener if there is one.

  if ( listener != null )
  {
    component.removeActionListener( (ActionListener)listener );
    component.putClientProperty( "HelpListener", null );
  }

  // Now, add a new listener if a non-null topic was provided.

  if ( topicId != null )
  {
    listener = new HelpActionListener( topicId );
    component.putClientProperty( "HelpListener", listener );
    component.addActionListener( (ActionListener)listener );
  }
}

public final static void enableHelpForEditorPane( JEditorPane  component, String topicId )
{
  Object listener = component.getClientProperty( "HelpListener" );

  // Remove old listener if there is one.

  if ( listener != null )
  {
    component.removeHyperlinkListener( (HyperlinkListener)listener );
    component.putClientProperty( "HelpListener", null );
  }

  // Now, add a new listener if a non-null topic was provided.

  if ( topicId != null )
  {
    // This listener ignores topicId and uses each activated link's description as the ID. Here
    // topicId only decides whether the listener is installed.
    listener = new HelpHyperlinkListener();
    component.putClientProperty( "HelpListener", listener );
    component.addHyperlinkListener( (HyperlinkListener)listener );
  }
}

public final static void enableF1HelpForComponent( JComponent component, String topicId )
{
  // F1 with no modifiers, bound for WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so it fires while focus is
  // on this component or any child of it.
  KeyStroke ks = KeyStroke.getKeyStroke( KeyEvent.VK_F1, 0 );
  // The old binding and action are always removed first, so calling again replaces the binding
  // rather than adding a second one.
  component.getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT )
	   .remove( ks );
  component.getActionMap()
	   .remove( "F1Help" );

  if ( topicId != null )
  {
    component.getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT )
	     .put( ks, "F1Help" );

    component.getActionMap().put( "F1Help",
		  new F1HelpAction( topicId ) );
  }
}

/**
 * Opens the given book to show the topic for the specified ID.
 */
public final static boolean showTopic( Book book, String topicId )
{
  return mHelpLibrary.showTopic( book, topicId );
}

/**
 * Opens the help system to show the topic for the specified ID.
 */
public final static boolean showTopic( String topicId )
{
  return mHelpLibrary.showTopic( topicId );
}

/**
 * Initiates a help request as if the component had been activated.
 * Useful for launching help in contextual menues and other cases
 * where the user might not have interacted with the component
 * itself, but still desired help for that component.
 */
public final static void showHelpForComponent( JComponent component )
{
  // Invokes the stored listener or action directly. It only does something if help was enabled on
  // this component with a non-null topic.
  if ( component instanceof AbstractButton )
  {
    Object listener = ((AbstractButton)component).getClientProperty( "HelpListener" );
    if ( listener != null )
    {
	((ActionListener)listener).actionPerformed( null );
    }
  }
  else if ( component instanceof JEditorPane )
  {
    Object listener = ((JEditorPane)component).getClientProperty( "HelpListener" );
    if ( listener != null )
    {
        ((HyperlinkListener)listener).hyperlinkUpdate( DUMMY_HYPERLINK_EVENT );
    }
  }
  else
  {
    Action action = component.getActionMap().get( "F1Help" );
    if ( action != null )
	action.actionPerformed( new ActionEvent( component, ActionEvent.ACTION_PERFORMED, "F1Help" ) );
  }
}

/**
 * Set the default topic to be used when none specified
 */

public final static void setDefaultTopic( String defaultTopic )
{
  getHelpLibrary().setDefaultTopic( defaultTopic );
}

/**
 * Get the default topic to be used when none specified
 */

public final static String getDefaultTopic()
{
  return getHelpLibrary().getDefaultTopic(); 
}

/**
 * Loads a book given the class.  If the class isn't a book, or the class
 * can not be instantiated, then null is returned.  If the
 * book has been previously loaded then the reference to the previous instance
 * is returned.
 */
public final static Book loadBook( Class klass )
{
    Book book = null;
    // Does the class extend the Book interface?
    if ( klass != null &&
	 Book.class.isAssignableFrom( klass ) )
    {
	// Lookup is by class, not by title. A null class, or one that is not a Book, yields null
	// without any instance being built.
	book = mLoadedBooksTable.get( klass );

	if ( book == null )
	{
	    try
	    {
		// Needs an accessible no-argument constructor. Any failure leaves book null and caches
		// nothing, so the next call tries again.
		book = (Book)klass.newInstance();
		
		// add it to the table
		mLoadedBooksTable.put( klass, book );
	    }
	    catch ( Exception e )
	    {
	    }
	}
    } 
    return book;
}

/*-------------------------------------------
|  Inner Classes
`------------------------------------------*/
private static class HelpActionListener
implements ActionListener
{

/*-------------------------------------------
|  Instance Data
`------------------------------------------*/

private String topicId;

/*-------------------------------------------
|  Constructors
`------------------------------------------*/
public HelpActionListener( String topicId )
{
	this.topicId = topicId;
}

/*-------------------------------------------
|  Methods
`------------------------------------------*/
public void actionPerformed( java.awt.event.ActionEvent e )
{
    showTopic( topicId );
}

}

private static class HelpHyperlinkListener
implements HyperlinkListener
{

public void hyperlinkUpdate( HyperlinkEvent e )
{
    if ( e.getEventType() != HyperlinkEvent.EventType.ACTIVATED )
	return;

    // We currently only support HelpIDs here, so get the current description and
    // use it as an ID to trigger the help action.

    String href = e.getDescription();
    showTopic( href );
}

}

private static class F1HelpAction
extends AbstractAction
{
/*-------------------------------------------
|  Instance Data
`------------------------------------------*/
  String topicId;

/*-------------------------------------------
|  Constructors
`------------------------------------------*/

public F1HelpAction( String topicId )
{
    super();
    this.topicId = topicId;
}

/*-------------------------------------------
|  Methods
`------------------------------------------*/
public void actionPerformed( java.awt.event.ActionEvent e )
{
  boolean shownSuccess = false;

  // A null source is treated as already handled, so no topic is shown.
  if ( e.getSource() != null )
  {
      shownSuccess = showTopic( topicId );
  }

  // Clearing the source on success marks this event object as handled for any later check of it.
  if( shownSuccess )
  {
      // Mark the event as handled.
      e.setSource( null );
  }
}

}
}
