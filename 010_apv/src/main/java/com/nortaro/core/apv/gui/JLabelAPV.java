/*
 * Extends a Swing label so that its text is built from an ApvPresentation's label and units, under
 * the control of two display flags. The label registers itself as a property change listener on
 * the presentation. It redraws through displayText when the label or units change, when a flag
 * flips, or when the presentation is replaced. setText is redirected into the presentation
 * whenever a flag is on, so callers using the ordinary JLabel API edit the presentation.
 */
package com.nortaro.core.apv.gui;

import com.nortaro.core.apv.ApvPresentation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;

public class JLabelAPV
	extends JLabel
	implements PropertyChangeListener
{
/**
 * 	public static members
 */
	public static final String PROPERTY_CHANGE_DISPLAY_UNITS = "display_units";
	public static final String PROPERTY_CHANGE_DISPLAY_LABEL = "display_label";
	public static final String PROPERTY_CHANGE_PRES = "pres_";

/*
	constructors
*/
	public JLabelAPV ( )
	{
		this.jbInit ( null, false, false );
	}

	public JLabelAPV ( ApvPresentation pres, boolean bDisplayLabel, boolean bDisplayUnits )
	{
		this.jbInit ( pres, bDisplayLabel, bDisplayUnits );
	}

	public JLabelAPV ( String strLabelText, String strUnitsText )
	{
		this.jbInit ( strLabelText, strUnitsText );
	}

/*
	Private init method
*/
	private void jbInit ( String strLabelText, String strUnitsText )
	{
		ApvPresentation pres =
			new ApvPresentation (
				strLabelText,			//	String label,
				strUnitsText,			//	String units,
				null);						//	String help

		// Each flag is turned on only for a non-empty string, so JLabelAPV("Speed", "") shows just
		// Speed.
		this.jbInit (
			pres,
			strLabelText != null && strLabelText.length () > 0,		//	boolean bDisplayLabel,
			strUnitsText != null && strUnitsText.length () > 0 );	//	boolean bDisplayUnits)
	}

	private void jbInit ( ApvPresentation pres, boolean bDisplayLabel, boolean bDisplayUnits )
	{
		m_bDisplayLabel = bDisplayLabel;
		m_bDisplayUnits = bDisplayUnits;

		this.jbInit ( pres );
	}

	private void jbInit ( ApvPresentation pres )
	{
		// A null presentation is replaced with a default one; the listener is then added to
		// whichever presentation is kept.
		m_pres = ( pres == null ? new ApvPresentation () : pres );

		m_pres.addPropertyChangeListener ( this );

		this.displayText ();
	}

/*
	methods
*/
	private void displayText ()
	{
		// When both parts are displayed and non-empty, the label is followed by the units in
		// parentheses: label Speed with units km/h shows "Speed (km/h)". Otherwise the one part
		// that is displayed and non-empty is shown alone, and failing that the text is cleared.
		// super.setText is used because this class's setText would write back into the
		// presentation.
		if	(	this.getDisplayLabel ()
				&&	this.getLabel () != null
				&&	this.getLabel ().length () > 0
				&&	this.getDisplayUnits ()
				&&	this.getUnits () != null
				&&	this.getUnits ().length () > 0 )
		{
			super.setText ( this.getLabel () + " (" + this.getUnits () + ")" );
		}
		else if	(	this.getDisplayLabel ()
				&&	this.getLabel () != null
				&&	this.getLabel ().length () > 0 )
		{
			super.setText ( this.getLabel () );
		}
		else if	(	this.getDisplayUnits ()
				&&	this.getUnits () != null
				&&	this.getUnits ().length () > 0 )
		{
			super.setText ( this.getUnits () );
		}
		else
		{
			super.setText ( null );
		}
	}

	public ApvPresentation getPresentation ()
	{
		return m_pres;
	}

	public void setPresentation ( ApvPresentation pres )
	{
		if	( pres == m_pres )
		return;

		// Detaches from the old presentation before jbInit replaces it, so changes to the old one
		// no longer redraw this label.
		m_pres.removePropertyChangeListener ( this );

		ApvPresentation old = m_pres;

		this.jbInit ( pres );

		firePropertyChange ( PROPERTY_CHANGE_PRES, old, m_pres );
	}

	public boolean getDisplayLabel ()
	{
		return m_bDisplayLabel;
	}

	public void setDisplayLabel ( boolean displayLabel )
	{
		// An unchanged value returns early, so neither displayText nor the property change event
		// runs.
		if	( displayLabel == m_bDisplayLabel )
		return;

		boolean old = m_bDisplayLabel;

		m_bDisplayLabel = displayLabel;

		displayText ();

		firePropertyChange ( PROPERTY_CHANGE_DISPLAY_LABEL, old, m_bDisplayLabel );
	}

	public boolean getDisplayUnits ()
	{
		return m_bDisplayUnits;
	}

	public void setDisplayUnits ( boolean displayUnits )
	{
		if	( displayUnits == m_bDisplayUnits )
		return;

		boolean old = m_bDisplayUnits;

		m_bDisplayUnits = displayUnits;

		displayText ();

		firePropertyChange ( PROPERTY_CHANGE_DISPLAY_UNITS, old, m_bDisplayUnits );
	}

	public String getLabel ()
	{
		return m_pres.getLabel ();
	}

	public void setLabel ( String label )
	{
		m_pres.setLabel ( label );
		// Turning the flag on makes the new label visible. If the flag was already on,
		// setDisplayLabel returns early without calling displayText.
		setDisplayLabel ( true );
	}

	public String getUnits ()
	{
		return m_pres.getUnits ();
	}

	public void setUnits ( String units )
	{
		m_pres.setUnits ( units );
		setDisplayUnits ( true );
	}

/**
 * 	implements PropertyChangeListener
 */
	public void propertyChange ( PropertyChangeEvent event )
	{
		String strName = event.getPropertyName ();

		// Only the label and units property names affect the text; events with any other name are
		// ignored.
		if	( strName.equals ( "label" )
			|| strName.equals ( "units" ) )
		{
			displayText ();
		}
	}

/**
 * 	override setText so the text goes to the label or the units when one of them is displayed
 */
	@Override
	public void setText ( String text )
	{
		// With the label displayed, setText("Mass") becomes the presentation's label, so if units
		// kg are also shown the label reads "Mass (kg)". Units are tried next, and with neither
		// flag on the text goes straight to JLabel.
		if	( getDisplayLabel () )
		{
			setLabel	( text );
		}
		else if	( getDisplayUnits () )
		{
			setUnits ( text );
		}
		else
		{
			super.setText ( text );
		}
	}

/**
 * 	data members
 */
	protected ApvPresentation 	m_pres			= new ApvPresentation ();
	protected boolean	 			m_bDisplayLabel;
	protected boolean	 			m_bDisplayUnits;
}
