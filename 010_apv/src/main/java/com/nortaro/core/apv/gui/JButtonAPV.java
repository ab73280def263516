package com.nortaro.core.apv.gui;

import com.nortaro.core.apv.presentation.ApvStatusBar;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A JButton that keeps a one-line help string and, when a status bar is set, shows that help while
 * the mouse is over the button. Every event passes through CheckFocusFirstAPV before Swing handles
 * it.
 */
public class JButtonAPV extends JButton implements ICommonComponentAPV
{

	/** Default ctor */
	public JButtonAPV() {
		// The casts select this two-argument overload, because a bare null would match several.
		this( (String) null, (ApvStatusBar) null );
	}

	/**
	 * @param strOneLineHelp the one line help for the component
	 * @param statusBar      the status bar showing the one line help, or null
	 */
	public JButtonAPV( String strOneLineHelp, ApvStatusBar statusBar ) {
		setStatusBarImpl( statusBar );
		jbInit( strOneLineHelp );
	}

	/**
	 * @param action the Action instance whose state we mediate
	 */
	public JButtonAPV( AbstractActionAPV action ) {
		// The chained constructor sets the help to null. The action's help text, status bar, name
		// and small icon are applied afterwards and override it. The action must not be null.
		this( (Action) action, null );
		setHelp( action.getHelpText() );
		setStatusBarImpl( action.getStatusBar() );
		setText( (String) action.getValue(Action.NAME) );
		setIcon( (Icon) action.getValue(Action.SMALL_ICON) );
	}

	public JButtonAPV( Action action ) {
		this( action, null );
	}

	/**
	 * @param action      the Action
	 * @param oneLineHelp the one line help for the component
	 */
	public JButtonAPV( Action action, String oneLineHelp ) {
		this( oneLineHelp, null, action );
	}

	public JButtonAPV( String strOneLineHelp, ApvStatusBar statusBar, Action action ) {
		super( action );
		setStatusBarImpl( statusBar );
		jbInit( strOneLineHelp );
	}

	/**
	 * @param icon the Icon
	 */
	public JButtonAPV( Icon icon ) {
		this( icon, null );
	}

	/**
	 * @param icon           the Icon
	 * @param strOneLineHelp the one line help for the component
	 */
	public JButtonAPV( Icon icon, String strOneLineHelp ) {
		this( strOneLineHelp, null, icon );
	}

	public JButtonAPV( String strOneLineHelp, ApvStatusBar statusBar, Icon icon ) {
		super( icon );
		setStatusBarImpl( statusBar );
		jbInit( strOneLineHelp );
	}

	/**
	 * @param strInitValue the label
	 */
	public JButtonAPV( String strInitValue ) {
		this( strInitValue, (String) null );
	}

	/**
	 * @param strInitValue   the label
	 * @param strOneLineHelp the one line help for the component
	 */
	public JButtonAPV( String strInitValue, String strOneLineHelp ) {
		this( strOneLineHelp, (ApvStatusBar) null, strInitValue );
	}

	public JButtonAPV( String strOneLineHelp, ApvStatusBar statusBar, String strInitValue ) {
		super( strInitValue );
		setStatusBarImpl( statusBar );
		jbInit( strOneLineHelp );
	}

	/**
	 * @param strInitValue the label
	 * @param icon         the Icon
	 */
	public JButtonAPV( String strInitValue, Icon icon ) {
		this( strInitValue, icon, null );
	}

	/**
	 * @param strInitValue   the label
	 * @param icon           the Icon
	 * @param strOneLineHelp the one line help for the component
	 */
	public JButtonAPV( String strInitValue, Icon icon, String strOneLineHelp ) {
		this( strOneLineHelp, null, strInitValue, icon );
	}

	public JButtonAPV( String strOneLineHelp, ApvStatusBar statusBar, String strInitValue, Icon icon ) {
		super( strInitValue, icon );
		setStatusBarImpl( statusBar );
		jbInit( strOneLineHelp );
	}

	/** Common initialization */
	private void jbInit( String strOneLineHelp )
	{
		// Every constructor reaches jbInit exactly once, so each button gets the shared focus
		// listener once.
		setHelp( strOneLineHelp );
		addFocusListener( FocusAdapterAPV.getInstance() );
	}

	// **************************** ICommonComponentAPV State **

	/** The instance of the StatusBar or null */
	protected ApvStatusBar m_statusBar;

	/** @returns the status bar, or null */
	public ApvStatusBar getStatusBarImpl() {
		return m_statusBar;
	}

	/** Sets the status bar used to show the one line help */
	public void setStatusBarImpl( ApvStatusBar statusBar ) {
		m_statusBar = statusBar;
	}

	/** The OneLine help string */
	protected String m_strOneLineHelp;

	/** @see ICommonComponentAPV#getOneLineHelp */
	public String getOneLineHelp()
	{
		return m_strOneLineHelp;
	}

	/** @see ICommonComponentAPV#getHelp */
	public String getHelp()
	{
		return m_strOneLineHelp;
	}

	/** @see ICommonComponentAPV#setHelp */
	public void setHelp( String strHelpText ) {
		m_strOneLineHelp = strHelpText;
	}

	// **************************** Overriden methods **********

	/**
	 * This handles the StatusBar mouse_entered/exited stuff.
	 * @see Component#processEvent
	 */
	@Override
	protected void processEvent( AWTEvent evt )
	{
		// The status text is updated before the focus check, so it changes even for events that
		// are then withheld. Leaving the button writes a single space.
		if ( m_statusBar != null )
		{
			if ( evt.getID() == MouseEvent.MOUSE_ENTERED )
				m_statusBar.setStatusText( getOneLineHelp() );
			else if ( evt.getID() == MouseEvent.MOUSE_EXITED )
				m_statusBar.setStatusText( " " );
		}

		// The event reaches JButton's own handling and listeners only when
		// CheckFocusFirstAPV.processEvent returns true; otherwise it stops here.
		if ( CheckFocusFirstAPV.processEvent( evt ) )
			super.processEvent( evt );
	}
}
