package com.nortaro.core.apv.gui;

import com.nortaro.core.apv.ApvAttribute;
import com.nortaro.core.apv.ApvAttributeBoolean;
import com.nortaro.core.apv.ApvPresentation;
import com.nortaro.core.apv.presentation.ApvStatusBar;

import java.awt.AWTEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;

/**
 * A JCheckBox whose selection is mediated to an ApvAttributeBoolean by
 * ButtonModel2BoolAttrMediator. Help, label and units are read from and written to the attribute's
 * presentation rather than kept on the component.
 */
public class JCheckBoxAPV extends JCheckBox implements IButtonComponentAPV {
	/** Default ctor */
	public JCheckBoxAPV() {
		jbInit( null );
	}

	/**
	 * @param attr the ApvAttributeBoolean to be mediated
	 */
	public JCheckBoxAPV( ApvAttributeBoolean attr ) {
		this( attr, (ApvStatusBar) null );
	}

	/**
	 * @param attr      the ApvAttributeBoolean to be mediated
	 * @param statusBar the status bar to show one line help messages
	 */
	public JCheckBoxAPV( ApvAttributeBoolean attr, ApvStatusBar statusBar ) {
		setStatusBarImpl( statusBar );
		jbInit( attr );
	}

	/**
	 * @param attr the ApvAttributeBoolean to be mediated
	 * @param icon the Icon
	 */
	public JCheckBoxAPV( ApvAttributeBoolean attr, Icon icon ) {
		this( attr, null, icon );
	}

	/**
	 * @param attr      the ApvAttributeBoolean to be mediated
	 * @param statusBar the status bar to show one line help messages
	 * @param icon      the Icon
	 */
	public JCheckBoxAPV( ApvAttributeBoolean attr, ApvStatusBar statusBar, Icon icon ) {
		super( icon );
		setStatusBarImpl( statusBar );
		jbInit( attr );
	}

	/**
	 * @param strHelpText one line help
	 */
	public JCheckBoxAPV( String strHelpText, ApvStatusBar statusBar ) {
		setStatusBarImpl( statusBar );
		jbInit( strHelpText, null, false );
	}

	/**
	 * @param strHelpText one line help
	 * @param strLabel    Label text
	 */
	public JCheckBoxAPV( String strHelpText, String strLabel, boolean bSelected ) {
		this( strHelpText, null, strLabel, bSelected );
	}

	public JCheckBoxAPV( String strHelpText, ApvStatusBar statusBar, String strLabel, boolean bSelected ) {
		setStatusBarImpl( statusBar );
		// The superclass is built with no text, and here strLabel and bSelected are handed into
		// the new attribute.
		jbInit( strHelpText, strLabel, bSelected );
	}

	public JCheckBoxAPV( String strHelpText, ApvStatusBar statusBar, Icon icon, boolean bSelected ) {
		this( strHelpText, statusBar, null, icon, bSelected );
	}

	public JCheckBoxAPV( String strHelpText, String strLabel, Icon icon, boolean bSelected ) {
		this( strHelpText, null, strLabel, icon, bSelected );
	}

	public JCheckBoxAPV( String strHelpText, ApvStatusBar statusBar, String strLabel, Icon icon, boolean bSelected ) {
		super( icon, bSelected );
		setStatusBarImpl( statusBar );
		jbInit( strHelpText, strLabel, bSelected );
	}


	/**
	 * @param action the Action instance whose state we mediate
	 */
	public JCheckBoxAPV( Action action ) {
		this( action, null );
	}

	/**
	 * @param action      the Action instance whose state we mediate
	 * @param strHelpText the one line help for the component
	 */
	public JCheckBoxAPV( Action action, String strHelpText ) {
		super( action );
		// jbInit must run before setHelp, because the help is stored in the attribute's
		// presentation, which does not exist until jbInit. These constructors leave the status bar
		// null.
		jbInit( null, getText(), isSelected() );
		setHelp( strHelpText );
	}

	/**
	 * @param icon the Icon
	 */
	public JCheckBoxAPV( Icon icon ) {
		this( icon, null );
	}

	/**
	 * @param icon        the Icon
	 * @param strHelpText the one line help for the component
	 */
	public JCheckBoxAPV( Icon icon, String strHelpText ) {
		super( icon );
		jbInit( null );
		setHelp( strHelpText );
	}

	/**
	 * @param icon        the Icon
	 * @param bSelected initial selection state
	 */
	public JCheckBoxAPV( Icon icon, boolean bSelected ) {
		this( icon, bSelected, null );
	}

	/**
	 * @param icon        the Icon
	 * @param bSelected initial selection state
	 * @param strHelpText one line help
	 */
	public JCheckBoxAPV( Icon icon, boolean bSelected, String strHelpText ) {
		super( icon, bSelected );
		jbInit( null );
		setHelp( strHelpText );
	}

	/**
	 * @param strLabel the label
	 */
	public JCheckBoxAPV( String strLabel ) {
		this( strLabel, (String) null );
	}

	/**
	 * @param strLabel    the label
	 * @param strHelpText one line help
	 */
	public JCheckBoxAPV( String strLabel, String strHelpText ) {
		super( strLabel );
		jbInit( null );
		setHelp( strHelpText );
	}

	/**
	 * @param strLabel    the label
	 * @param bSelected initial selection state
	 */
	public JCheckBoxAPV( String strLabel, boolean bSelected ) {
		this( strLabel, bSelected, null );
	}

	/**
	 * @param strLabel the label
	 * @param bSelected initial selection state
	 * @param strHelpText one line help
	 */
	public JCheckBoxAPV( String strLabel, boolean bSelected, String strHelpText ) {
		super( strLabel, bSelected );
		jbInit( null );
		setHelp( strHelpText );
	}

	/**
	 * @param strLabel the label
	 * @param icon the Icon
	 */
	public JCheckBoxAPV( String strLabel, Icon icon ) {
		this( strLabel, icon, null );
	}

	/**
	 * @param strLabel    the label
	 * @param icon        the Icon
	 * @param strHelpText one line help
	 */
	public JCheckBoxAPV( String strLabel, Icon icon, String strHelpText ) {
		super( strLabel, icon );
		jbInit( null );
		setHelp( strHelpText );
	}

	/**
	 * @param strLabel the label
	 * @param icon the Icon
	 * @param bSelected initial selection state
	 */
	public JCheckBoxAPV( String strLabel, Icon icon, boolean bSelected ) {
		this( strLabel, icon, bSelected, null );
	}

	/**
	 * @param strLabel the label
	 * @param icon the Icon
	 * @param bSelected initial selection state
	 * @param strHelpText one line help
	 */
	public JCheckBoxAPV( String strLabel, Icon icon, boolean bSelected, String strHelpText ) {
		super( strLabel, icon, bSelected );
		jbInit( null );
		setHelp( strHelpText );
	}

	/** Common initialization */
	private void jbInit( String strHelpText, String strLabel, boolean bSelected ) {
		// Wraps the selection, label and help in a new attribute. The middle ApvPresentation
		// argument is passed as null.
		ApvAttributeBoolean attr = new ApvAttributeBoolean( new Boolean( bSelected ),
																												new ApvPresentation( strLabel, null, strHelpText ) );
		jbInit( attr );
	}

	/** Common initialization */
	private void jbInit( ApvAttributeBoolean attr ) {
		// After this method, m_attr and its presentation are never null, and the accessors below
		// rely on that without checks. A null attr becomes a default ApvAttributeBoolean. A new
		// mediator is made on every call, so setAttribute also replaces it.
		m_attr = attr == null ? new ApvAttributeBoolean() : attr;
		m_mediator = new ButtonModel2BoolAttrMediator( this, m_attr );

		// The mediator is built before a missing presentation is filled in.
		if ( m_attr.getPresentation() == null ) {
			m_attr.setPresentation( new ApvPresentation() );
		}

		addFocusListener( FocusAdapterAPV.getInstance() );
	}

	/** The Mediator helper */
	protected ButtonModel2BoolAttrMediator m_mediator = null;

	/** @returns the ButtonModel2BoolAttrMediator */
	protected ButtonModel2BoolAttrMediator getMediator() {
		return m_mediator;
	}

	/** Set the ButtonModel2BoolAttrMediator */
	protected void setMediator( ButtonModel2BoolAttrMediator m ) {
		// A replacement mediator is bound to the current attribute. With null, the label and units
		// accessors return null or do nothing.
		m_mediator = m;

		if ( m_mediator != null ) {
			m_mediator.setAttr( m_attr );
		}
	}

	// **************************** ICommonComponentAPV State **

	protected ApvStatusBar m_statusBar;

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
		// The one-line help comes from the attribute, while getHelp reads the presentation
		// directly.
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

	// The ApvAttribute
	protected ApvAttributeBoolean m_attr;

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
		// Throws ClassCastException for an attribute that is not an ApvAttributeBoolean, and null
		// installs a default one. The status bar is kept, but help, label and units now come from
		// the new attribute.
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
	 * @see Component#processEvent
	 */
	@Override
	protected void processEvent( AWTEvent evt ) {
		// Only the focus check is applied. Unlike JButtonAPV, mouse enter and exit do not update
		// the status bar here.
		if ( CheckFocusFirstAPV.processEvent( evt ) ) {
			super.processEvent( evt );
		}
	}
}
