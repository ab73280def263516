/*
 * Extends a Swing combo box so that it edits an ApvAttributeSelection. Every constructor reaches
 * jbInit, which stores the attribute in m_attr, registers the shared FocusAdapterAPV listener and
 * binds component and attribute through a ComboModel2SelAttrMediator. Constructors that take raw
 * items wrap each one in an ApvSelectionObject and pass the collection as the attribute's
 * validation selections. Help, label, units and sort order are read from and written to the
 * attribute's presentation. Label and units components and the valid selection strings are
 * delegated to the mediator, falling back to null, an empty array or an empty string when no
 * mediator is set.
 */
package com.nortaro.core.apv.gui;

import com.nortaro.core.apv.ApvAttribute;
import com.nortaro.core.apv.ApvAttributeSelection;
import com.nortaro.core.apv.ApvPresentationSelection;
import com.nortaro.core.apv.ApvSelectionObject;
import com.nortaro.core.apv.ApvSelectionVector;
import com.nortaro.core.apv.ApvValidationSelection;
import com.nortaro.core.apv.presentation.ApvStatusBar;

import java.awt.AWTEvent;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class JComboBoxAPV
	extends 	JComboBox

	implements 	IEditingComponentAPV

{
/*
	constructors
*/

	public JComboBoxAPV ( )
	{
		super ();

		jbInit ( null );
	}

	public JComboBoxAPV ( ApvAttributeSelection attr )
	{
		this ( attr, null );
	}

	public JComboBoxAPV (
		ApvAttributeSelection 	attr,
		ApvStatusBar 				statusBar )

		{
		// The attribute is dereferenced before anything else, so this constructor needs a non-null
		// attr; its valid selections seed the Swing model directly.
		super ( attr.getValidSelections () );

		this.setStatusBarImpl ( statusBar );

		jbInit ( attr );
	}

	public JComboBoxAPV ( String strHelpText )
	{
		this ( 	strHelpText, (ApvStatusBar)null );
	}

	public JComboBoxAPV (
		String 			strHelpText,
		ApvStatusBar 	statusBar )
	{
		super ( );

		this.setStatusBarImpl ( statusBar );

		// Uses an empty selection vector, so the attribute starts with no valid selections.
		this.jbInit ( strHelpText, new ApvSelectionVector () );
	}

	public JComboBoxAPV ( Object[] items )
	{
		this ( items, null );	// implicitly calls jbInit
	}

	public JComboBoxAPV (
		Object[] 	items,
		String 		strHelpText )
	{
		this ( strHelpText, items );	// implicitly calls jbInit
	}

	public JComboBoxAPV (
		String 		strHelpText,
		Object[] 	items )
	{
		this ( strHelpText, null, items );
	}

	public JComboBoxAPV (
		String 		strHelpText,
		ApvStatusBar 	statusBar,
		Object[] 	items		)

	{
		// There is no explicit super call, so the Swing model starts empty; the items are handed
		// only to the attribute, through jbInit.
		ApvSelectionVector vector = new ApvSelectionVector ( );
		for ( int ii = 0; ii < items.length; ii++ )
		{
			// Each item is shown by its toString text and keeps the original object as data, so an
			// Integer 42 becomes a selection labelled "42" whose data is that Integer; a null
			// element throws here.
			ApvSelectionObject sel = new ApvSelectionObject ( items[ii].toString () );
			sel.setData ( items[ii] );
			vector.addSelection ( sel );
		}

		this.setStatusBarImpl ( statusBar );
		this.jbInit ( strHelpText, vector );
	}

	public JComboBoxAPV ( Vector items )
	{
		this ( items, null );	// implicitly calls jbInit
	}

	public JComboBoxAPV (
		Vector 	items,
		String 	strHelpText )
	{
		this ( strHelpText, items );	// implicitly calls jbInit
	}

	public JComboBoxAPV (
		String 	strHelpText,
		Vector 	items )
	{
		this ( strHelpText, null, items );
	}

	public JComboBoxAPV (
		String 	strHelpText,
		ApvStatusBar 	statusBar,
		Vector 	items )
	{
		ApvSelectionVector vector = new ApvSelectionVector ( );
		// Same wrapping as the array constructor, reading the Vector by index.
		for ( int ii = 0; ii < items.size (); ii++ )
		{
			ApvSelectionObject sel = new ApvSelectionObject ( items.elementAt ( ii ).toString () );
			sel.setData ( items.elementAt ( ii ) );
			vector.addSelection ( sel );
		}

		this.setStatusBarImpl ( statusBar );
		this.jbInit ( strHelpText, vector );
	}

	public JComboBoxAPV ( ComboBoxModel aModel )
	{
		this ( aModel, null );
	}

	public JComboBoxAPV (
		ComboBoxModel 	aModel,
		String 			strHelpText )
	{
		// The caller's model is kept as it is, and jbInit(null) gives the component a fresh
		// default attribute. jbInit also makes sure that attribute has a presentation, so setHelp
		// below has something to write to.
		super ( aModel );

		this.jbInit ( null );

		this.setHelp ( strHelpText );
	}

/*
	methods
*/
	private void jbInit ( String strHelpText, ApvSelectionVector selections )
	{
		ApvAttributeSelection attr =
			new ApvAttributeSelection (
				(ApvSelectionVector)null,
				new ApvPresentationSelection ( strHelpText ),
				new ApvValidationSelection ( selections ),
				false );

		this.jbInit ( attr );
	}

	private void jbInit ( ApvAttributeSelection attr )
	{
		// A null attribute, as from setAttribute(null), is replaced by a default one, so m_attr is
		// non-null once this returns.
		m_attr = ( attr == null ? new ApvAttributeSelection () : attr );

		// This also runs each time setAttribute re-enters jbInit.
		this.addFocusListener ( FocusAdapterAPV.getInstance () );

		// A new mediator replaces any previous one, including one installed through setMediator.
		m_mediator = new ComboModel2SelAttrMediator ( this, m_attr );

		// The presentation getters and setters below dereference the presentation, so a missing
		// one is replaced by an empty ApvPresentationSelection.
		if	( m_attr.getPresentation () == null )
		{
			m_attr.setPresentation ( new ApvPresentationSelection () );
		}

		// Hands the attribute to the mediator again, after the presentation may have been replaced
		// above.
		if ( m_mediator != null )
		m_mediator.setAttr ( m_attr );
	}

	protected ComboModel2SelAttrMediator getMediator ()
	{
		return m_mediator;
	}

	protected void setMediator ( ComboModel2SelAttrMediator value )
	{
		// A null mediator is allowed; the delegating label, units and selection methods below then
		// become no-ops or return defaults. A non-null mediator is bound to the current attribute.
		m_mediator = value;

		if ( m_mediator != null )
		m_mediator.setAttr ( m_attr );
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
		return m_attr.getOneLineHelp ();
	}

	public String getHelp ()
	{
		return m_attr.getPresentation ().getHelp ();
	}

	public void setHelp ( String help )
	{
		m_attr.getPresentation ().setHelp ( help );
	}

	public ApvAttribute getAttribute ( )
	{
		return m_attr;
	}

	public void setAttribute ( ApvAttribute attr )
	{
		// The cast means any other ApvAttribute type throws ClassCastException. The whole jbInit
		// runs again, building a new mediator around the new attribute.
		this.jbInit ( (ApvAttributeSelection)attr );
	}

	protected ApvAttributeSelection m_attr;

	public String getLabelText ()
	{
		return m_attr.getPresentation ().getLabel ();
	}

	public void setLabelText ( String label )
	{
		m_attr.getPresentation ().setLabel ( label );
	}

	public String getUnitsText ()
	{
		return m_attr.getPresentation ().getUnits ();
	}

	public void setUnitsText ( String units )
	{
		m_attr.getPresentation ().setUnits ( units );
	}

	public JLabelAPV getLabelComponent ()
	{
		return ( this.getMediator () == null ? null : this.getMediator ().getLabelComponent () );
	}

	public void setLabelComponent ( JLabelAPV label )
	{
		if	( this.getMediator () != null )
		this.getMediator ().setLabelComponent ( label );
	}

	public JLabelAPV getUnitsComponent ()
	{
		return ( this.getMediator () == null ? null : this.getMediator ().getUnitsComponent () );
	}

	public void setUnitsComponent ( JLabelAPV label )
	{
		if	( this.getMediator () != null )
		this.getMediator ().setUnitsComponent ( label );
	}

	/*
		for attribute selection
	*/

	public ApvAttributeSelection getSelectionAttribute ()
	{
		return m_attr;
	}

	public void setSelectionAttribute ( ApvAttributeSelection value )
	{
		this.setAttribute ( value );
	}

	public int getSortBy ()
	{
		return m_attr.getSelectionPresentation ().getSortBy ();
	}

	public void setSortBy ( int sortBy )
	{
		m_attr.getSelectionPresentation ().setSortBy ( sortBy );
	}

	public String[] getValidSelections ()
	{
		// With no mediator the result is an empty array rather than null.
		return ( getMediator () == null
			? new String [0]
			: getMediator ().getValidSelections () );
	}

	public void setValidSelections ( String[] value )
	{
		if ( getMediator () != null )
		getMediator ().setValidSelections ( value );
	}

	public String getValidSelections ( int index )
	{
		return ( getMediator () == null
			? ""
			: getMediator ().getValidSelections ( index ));
	}

	public void setValidSelections ( int index, String value )
	{
		if ( getMediator () != null )
		getMediator ().setValidSelections ( index, value );
	}

	protected void processEvent ( AWTEvent e )
	{
		// Swing handles the event only when CheckFocusFirstAPV.processEvent returns true;
		// otherwise the event is dropped.
		if	( CheckFocusFirstAPV.processEvent ( e ) )
		{
			super.processEvent ( e );
		}
	}

	protected ComboModel2SelAttrMediator m_mediator = null;
	protected ApvStatusBar m_statusBar;
}
