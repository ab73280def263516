/*
 * Extends a Swing editor pane with a one-line help string and an optional status bar. Each
 * constructor passes its content (nothing, type and text, a URL, or a URL string) to JEditorPane
 * and then calls jbInit, which stores the help and registers the shared FocusAdapterAPV listener.
 * Events reach Swing only when CheckFocusFirstAPV lets them through.
 */
package com.nortaro.core.apv.gui;

import com.nortaro.core.apv.presentation.ApvStatusBar;

import java.awt.AWTEvent;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;

public class JEditorPaneAPV
	extends 	JEditorPane

	implements 	ICommonComponentAPV

{
/*
	constructors
*/

	public JEditorPaneAPV ()
	{
		super ();

		jbInit ( null );
	}

	public JEditorPaneAPV (
		String 			strHelpString,
		ApvStatusBar 	statusBar )
	{
		super ();

		this.setStatusBarImpl ( statusBar );

		this.jbInit ( strHelpString );
	}

	/**
	 * Here the two strings are content type and text; the single-string constructor below treats
	 * its string as a URL instead.
	 */
	public JEditorPaneAPV ( String type, String text )
	{
		this(type, text, null);
	}

	public JEditorPaneAPV ( String strType, String strText, String strHelpString )
	{
		this(strHelpString, null, strType, strText );
	}

	public JEditorPaneAPV (
		String 			strHelpString,
		ApvStatusBar 	statusBar,
		String 			type,
		String 			strText )
	{
		super ( type, strText );

		this.setStatusBarImpl ( statusBar );

		this.jbInit ( strHelpString );
	}

	/**
	 * Loading the page can throw IOException, which propagates from JEditorPane.
	 */
	public JEditorPaneAPV ( URL initialPage ) throws IOException
	{
		this(initialPage, null);
	}

	public JEditorPaneAPV (
		URL 	initialPage,
		String 	strHelpString )
		throws IOException
	{
		this(strHelpString, null, initialPage );
	}

	public JEditorPaneAPV (
		String 	strHelpString,
		ApvStatusBar statusBar,
		URL 		initialPage )
		throws IOException
	{
		super ( initialPage );

		this.setStatusBarImpl ( statusBar );

		this.jbInit ( strHelpString );
	}

	public JEditorPaneAPV ( String strUrl ) throws IOException
	{
		// Unlike the three-argument URL-string constructor, this one leaves the status bar null
		// and the help null.
		super ( strUrl );

		this.jbInit ( null );
	}

	public JEditorPaneAPV (
		String strHelpString,
		ApvStatusBar statusBar,
		String strUrl )
		throws IOException
	{
		super ( strUrl );

		this.setStatusBarImpl ( statusBar );

		this.jbInit ( strHelpString );
	}

/*
	methods
*/
	private void jbInit ( String strHelpString )
	{
		this.setHelp ( strHelpString );

		this.addFocusListener ( FocusAdapterAPV.getInstance () );
	}

	public ApvStatusBar getStatusBarImpl ()
	{
		return m_statusBar;
	}

	public void setStatusBarImpl ( ApvStatusBar value )
	{
		m_statusBar = value;
	}

	public String getOneLineHelp ()
	{
		return m_strOneLineHelp;
	}

	public String getHelp ()
	{
		// Help and one-line help share one field, so setHelp changes both.
		return m_strOneLineHelp;
	}

	public void setHelp ( String help )
	{
		m_strOneLineHelp = help;
	}

	protected void processEvent ( AWTEvent e )
	{
		if	( CheckFocusFirstAPV.processEvent ( e ) )
		{
			super.processEvent ( e );
		}
	}

	protected String m_strOneLineHelp;
	protected ApvStatusBar m_statusBar;

}
