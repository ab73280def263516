package com.nortaro.core.apv.gui;

import com.nortaro.core.apv.ApvAttribute;
import com.nortaro.core.apv.ApvAttributeBoolean;
import com.nortaro.core.apv.ApvPresentation;
import com.nortaro.core.apv.presentation.ApvStatusBar;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;

/**
 * A JCheckBoxMenuItem that mediates its selection to an ApvAttributeBoolean and keeps help, label
 * and units in the attribute's presentation. It shows the one-line help in an optional status bar
 * while the mouse is over the item.
 */
public class JCheckBoxMenuItemAPV extends JCheckBoxMenuItem implements IButtonComponentAPV {
	// The ApvAttribute
	protected ApvAttributeBoolean m_attr;

	/** Default ctor */
	public JCheckBoxMenuItemAPV() {
		jbInit( null );
	}

	/**
	 * @param attr the ApvAttributeBoolean to be mediated
	 */
	public JCheckBoxMenuItemAPV( ApvAttributeBoolean attr ) {
		this( attr, (ApvStatusBar) null );
	}

	/**
	 * @param attr      the ApvAttributeBoolean to be mediated
	 * @param statusBar the status bar to show one line help messages
	 */
	public JCheckBoxMenuItemAPV( ApvAttributeBoolean attr, ApvStatusBar statusBar ) {
		setStatusBarImpl( statusBar );
		jbInit( attr );
	}

	/**
	 * @param attr the ApvAttributeBoolean to be mediated
	 * @param icon the Icon
	 */
	public JCheckBoxMenuItemAPV( ApvAttributeBoolean attr, Icon icon ) {
		this( attr, null, icon );
	}

	/**
	 * @param attr      the ApvAttributeBoolean to be mediated
	 * @param statusBar the status bar to show one line help messages
	 * @param icon      the Icon
	 */
	public JCheckBoxMenuItemAPV( ApvAttributeBoolean attr, ApvStatusBar statusBar, Icon icon ) {
		super( icon );
		setStatusBarImpl( statusBar );
		jbInit( attr );
	}

	/**
	 * @param strHelpText one line help
	 */
	public JCheckBoxMenuItemAPV( String strHelpText, ApvStatusBar statusBar ) {
		setStatusBarImpl( statusBar );
		jbInit( strHelpText, null, false );
	}

	/**
	 * @param strHelpText one line help
	 * @param strLabel    Label text
	 */
	public JCheckBoxMenuItemAPV( String strHelpText, String strLabel, boolean bSelected ) {
		this( strHelpText, null, strLabel, bSelected );
	}

	public JCheckBoxMenuItemAPV( String strHelpText, ApvStatusBar statusBar, String strLabel, boolean bSelected ) {
		setStatusBarImpl( statusBar );
		// Nothing is passed to the superclass, so strLabel and bSelected are handed into the
		// attribute built in jbInit.
		jbInit( strHelpText, strLabel, bSelected );
	}

	public JCheckBoxMenuItemAPV( String strHelpText, ApvStatusBar statusBar, Icon icon, boolean bSelected ) {
		this( strHelpText, statusBar, null, icon, bSelected );
	}

	public JCheckBoxMenuItemAPV( String strHelpText, String strLabel, Icon icon, boolean bSelected ) {
		this( strHelpText, null, strLabel, icon, bSelected );
	}

	public JCheckBoxMenuItemAPV( String strHelpText, ApvStatusBar statusBar, String strLabel, Icon icon,
			boolean bSelected ) {
		// Only the icon goes to the superclass, and the label and selection state are handed to
		// the new attribute. JCheckBoxAPV differs here, because it also passes bSelected to super.
		super( icon );
		setStatusBarImpl( statusBar );
		jbInit( strHelpText, strLabel, bSelected );
	}

	/**
	 * @param action the Action instance whose state we mediate
	 */
	public JCheckBoxMenuItemAPV( Action action ) {
		this( action, null );
	}

	/**
	 * @param action      the Action instance whose state we mediate
	 * @param strHelpText the one line help for the component
	 */
	public JCheckBoxMenuItemAPV( Action action, String strHelpText ) {
		super( action );
		// Order matters: setHelp writes into the presentation that jbInit creates, so calling it
		// first would fail on a null attribute. The status bar stays null in these constructors.
		jbInit( null, getText(), isSelected() );
		setHelp( strHelpText );
	}

	/**
	 * @param icon the Icon
	 */
	public JCheckBoxMenuItemAPV( Icon icon ) {
		this( icon, null );
	}

	/**
	 * @param icon        the Icon
	 * @param strHelpText the one line help for the component
	 */
	public JCheckBoxMenuItemAPV( Icon icon, String strHelpText ) {
		super( icon );
		jbInit( null );
		setHelp( strHelpText );
	}

	/**
	 * @param strText the menu item text
	 */
	public JCheckBoxMenuItemAPV( String strText ) {
		this( strText, (String) null );
	}

	/**
	 * @param strText     the menu item text
	 * @param strHelpText one line help
	 */
	public JCheckBoxMenuItemAPV( String strText, String strHelpText ) {
		super( strText );
		jbInit( null );
		setHelp( strHelpText );
	}

	/**
	 * @param strText   the menu item text
	 * @param bSelected initial selection state
	 */
	public JCheckBoxMenuItemAPV( String strText, boolean bSelected ) {
		this( strText, bSelected, null );
	}

	/**
	 * @param strText     the menu item text
	 * @param bSelected   initial selection state
	 * @param strHelpText one line help
	 */
	public JCheckBoxMenuItemAPV( String strText, boolean bSelected, String strHelpText ) {
		super( strText, bSelected );
		jbInit( null );
		setHelp( strHelpText );
	}

	/**
	 * @param strText the menu item text
	 * @param icon    the Icon
	 */
	public JCheckBoxMenuItemAPV( String strText, Icon icon ) {
		this( strText, icon, null );
	}

	/**
	 * @param strText     the menu item text
	 * @param icon        the Icon
	 * @param strHelpText one line help
	 */
	public JCheckBoxMenuItemAPV( String strText, Icon icon, String strHelpText ) {
		super( strText, icon );
		jbInit( null );
		setHelp( strHelpText );
	}

	/**
	 * @param strText   the menu item text
	 * @param icon      the Icon
	 * @param bSelected initial selection state
	 */
	public JCheckBoxMenuItemAPV( String strText, Icon icon, boolean bSelected ) {
		this( strText, icon, bSelected, null );
	}

	/**
	 * @param strText     the menu item text
	 * @param icon        the Icon
	 * @param bSelected   initial selection state
	 * @param strHelpText one line help
	 */
	public JCheckBoxMenuItemAPV( String strText, Icon icon, boolean bSelected, String strHelpText ) {
		super( strText, icon, bSelected );
		jbInit( null );
		setHelp( strHelpText );
	}

	/** Common initialization */
	private void jbInit( String strHelpText, String strText, boolean bSelected ) {
		// Label and help go into a new presentation whose middle argument is null, and the
		// selection is wrapped in a Boolean for the attribute.
		ApvAttributeBoolean attr = new ApvAttributeBoolean( new Boolean( bSelected ),
				new ApvPresentation( strText, null, strHelpText ) );
		jbInit( attr );
	}

	/** Common initialization */
	private void jbInit( ApvAttributeBoolean attr ) {
		// Leaves m_attr and its presentation non-null, and every accessor below relies on that. A
		// null attr becomes a default attribute. Each call, including one from setAttribute,
		// builds a new mediator for it.
		m_attr = attr == null ? new ApvAttributeBoolean() : attr;
		m_mediator = new ButtonModel2BoolAttrMediator( this, m_attr );

		if ( m_attr.getPresentation() == null ) {
			m_attr.setPresentation( new ApvPresentation() );
		}

		addFocusListener( FocusAdapterAPV.getInstance() );
	}

	/** @returns the ButtonModel2BoolAttrMediator */
	protected ButtonModel2BoolAttrMediator getMediator() {
		return m_mediator;
	}

	/** Set the ButtonModel2BoolAttrMediator */
	protected void setMediator( ButtonModel2BoolAttrMediator m ) {
		m_mediator = m;

		if ( m_mediator != null ) {
			m_mediator.setAttr( m_attr );
		}
	}

	// **************************** ICommonComponentAPV State **

	/** @returns the status bar, or null */
	public ApvStatusBar getStatusBarImpl() {
		return m_statusBar;
	}

	/** Sets the status bar used to show the one line help */
	public void setStatusBarImpl( ApvStatusBar statusBar ) {
		m_statusBar = statusBar;
	}

	/** @returns the OneLineHelp string */
	public String getOneLineHelp() {
		return m_attr.getOneLineHelp();
	}

	/** @see ICommonComponentAPV#getHelp */
	public String getHelp() {
		return m_attr.getPresentation().getHelp();
	}

	/** @see ICommonComponentAPV#setHelp */
	public void setHelp( String strHelpText ) {
		m_attr.getPresentation().setHelp( strHelpText );
	}

	/**
	 * @see IButtonComponentAPV#getBooleanAttribute
	 */
	public ApvAttributeBoolean getBooleanAttribute() {
		return m_attr;
	}

	/**
	 * @see IButtonComponentAPV#setBooleanAttribute
	 */
	public void setBooleanAttribute( ApvAttributeBoolean attr ) {
		setAttribute( attr );
	}

	/** @see ICommonComponentAPV#getAttribute */
	public ApvAttribute getAttribute() {
		return m_attr;
	}

	/** @see ICommonComponentAPV#setAttribute */
	public void setAttribute( ApvAttribute attr ) {
		// A non-boolean attribute throws ClassCastException, and null installs a default. The
		// status bar is kept, but help, label and units switch to the new attribute.
		jbInit( (ApvAttributeBoolean) attr );
	}

	/** @see ICommonComponentAPV#getLabelText */
	public String getLabelText() {
		return m_attr.getPresentation().getLabel();
	}

	/** @see ICommonComponentAPV#setLabelText */
	public void setLabelText( final String strLabel ) {
		m_attr.getPresentation().setLabel( strLabel );
	}

	/** @see ICommonComponentAPV#getUnitsText */
	public String getUnitsText() {
		return m_attr.getPresentation().getUnits();
	}

	/** @see ICommonComponentAPV#setUnitsText */
	public void setUnitsText( final String strUnits ) {
		m_attr.getPresentation().setUnits( strUnits );
	}

	/**
	 * @returns the label component of the mediator, or null
	 */
	public JLabelAPV getLabelComponent() {
		return ( getMediator() == null ? null : getMediator().getLabelComponent() );
	}

	/**
	 * Sets the label component of the mediator
	 */
	public void setLabelComponent( JLabelAPV label ) {
		if ( getMediator() != null ) {
			getMediator().setLabelComponent( label );
		}
	}

	/**
	 * @returns the units component of the mediator, or null
	 */
	public JLabelAPV getUnitsComponent() {
		return ( getMediator() == null ? null : getMediator().getUnitsComponent() );
	}

	/**
	 * Sets the units component of the mediator
	 */
	public void setUnitsComponent( JLabelAPV label ) {
		if ( getMediator() != null ) {
			getMediator().setUnitsComponent( label );
		}
	}

	// **************************** Overriden methods **********

	/**
	 * This handles the StatusBar mouse_entered/exited stuff.
	 * @see Component#processEvent
	 */
	@Override
	protected void processEvent( AWTEvent evt ) {
		// The status bar is updated before the focus check, so it changes even for events that are
		// then withheld. Leaving the item writes a single space.
		if ( m_statusBar != null && evt.getID() == MouseEvent.MOUSE_ENTERED ) {
			m_statusBar.setStatusText( getOneLineHelp() );
		} else if ( m_statusBar != null && evt.getID() == MouseEvent.MOUSE_EXITED ) {
			m_statusBar.setStatusText( " " );
		}

		// Only when CheckFocusFirstAPV.processEvent returns true does the event reach
		// JCheckBoxMenuItem's own handling and listeners.
		if ( CheckFocusFirstAPV.processEvent( evt ) ) {
			super.processEvent( evt );
		}
	}

	/** The Mediator helper */
	protected ButtonModel2BoolAttrMediator m_mediator = null;

	/**
	 * Stays null unless a constructor with a status bar or setStatusBarImpl sets it. While it is
	 * null, the mouse enter and exit handling does nothing.
	 */
	protected ApvStatusBar m_statusBar;
}
