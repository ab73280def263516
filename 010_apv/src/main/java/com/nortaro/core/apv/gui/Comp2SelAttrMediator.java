package com.nortaro.core.apv.gui;

import com.nortaro.core.apv.ApvAttribute;
import com.nortaro.core.apv.ApvAttributeConvertException;
import com.nortaro.core.apv.ApvAttributeSelection;
import com.nortaro.core.apv.ApvPresentationSelection;
import com.nortaro.core.apv.ApvSelectionVector;
import com.nortaro.core.apv.ApvValidation;
import com.nortaro.core.apv.ApvValidationSelection;

import javax.swing.JComponent;

/**
 *
 * The Comp2SelAttrMediator class provides a mediator that links a Swing
 * component to an ApvAttributeSelection.
 *
 * <p>
 * <strong>Note:</strong> This class is abstract and should be extended by
 * custom folks to provide component-specific behavior.
 * </p>
 * 
 * 
 */

public abstract class Comp2SelAttrMediator extends Comp2AttrMediator
{
	/*
	 * The constructor for generic mediator
	 * 
	 * @param comp The component to mediate.
	 * 
	 * @param attr The Attribute to mediate.
	 */
	public Comp2SelAttrMediator(JComponent comp,
			ApvAttributeSelection attr)
	{
		// The base constructor calls this class's setAttr override, so the type check runs during
		// construction and a ClassCastException leaves this constructor.
		super(comp, attr);			
	}

	
	/**
	 * Returns the associated attribute as an ApvAttributeSelection.
	 */
	public ApvAttributeSelection getSelectionAttr()  
	{
		return  (ApvAttributeSelection) getAttrI() ; 
	}

	/**
	 * Set the source attribute for this bound controller.
	 * @param attr an ApvAttributeSelection
	 * @throws ClassCastException if attr is not an ApvAttributeSelection
	 */
	public void setAttr( ApvAttribute attr ) 
	{
		if (attr == null)
			throw new NullPointerException();

		if (attr instanceof ApvAttributeSelection )
		{
			// A selection presentation is installed first, so the base class's plain
			// ApvPresentation default never applies here.
			if (attr.getPresentation() == null)
				attr.setPresentation(new ApvPresentationSelection());
			super.setAttr(attr ) ;
		}
		else
		{
			throw new ClassCastException();
		}

	} // End of SetAttr()

	
	protected void updateAttribute( )
	{
		// Each inner method clears the flag on its own exit; updateAttrSelectedValues sets it
		// again before it writes the value.
		setSynchronizing( true );
		updateAttrValidSelections();
		updateAttrSelectedValues( );
		setSynchronizing( false );
	}

	protected void updateAttrValidSelections()
	{
		setSynchronizing( true ); // Just to be on the safe side

		
		// While an attribute exists, the override below always supplies a validation, so null here
		// only means the attribute is gone.
		ApvValidationSelection val = (ApvValidationSelection) configureValidation();
		if (val == null)
		{
			setSynchronizing( false );
			return;
		}
		
		// Update valid selections
		ApvSelectionVector validSel = new ApvSelectionVector();
		Object[] items = getSelectionItems();
		for (int ii = 0; ii < items.length; ii++)
		{
			validSel.addSelection(items[ii]);
		}
		val.setSelections(validSel);
		
		setSynchronizing( false );// Just to be on the safe side
		
	}

	protected void updateAttrSelectedValues()
	{
		ApvAttributeSelection attr = getSelectionAttr();
		if (attr == null)
			return;
		
		setSynchronizing( true ); // Just to be on the safe side
		// The multiple-selection mode is copied from the component before the value is set.
		attr.setMultipleSelection(this.isCompMultiSelection());
		
		
		// Pack the selected items vector
		ApvSelectionVector selections = new ApvSelectionVector();
		Object[] items = getSelectedItems();
		for (int ii = 0; ii < items.length; ii++)
		{
			selections.addSelection(items[ii]);
		}

		try
		{
				// The finally block clears the flag whether the value converts or throws.
				attr.setValue(selections, true);
		}
		catch ( ApvAttributeConvertException ee )
		{
			ee.printStackTrace();
			return; 
		}
		finally
		{
			setSynchronizing( false );
		}
		
		
	}

	/*
	 ************************************************************************************
	 *
	 *
	 * The following methods define the content and configuration of the
	 * component
	 *
	 ************************************************************************************
	 */

	protected abstract Object[] getSelectionItems();
//	 return whether the Component allows multiple selection
	protected abstract boolean isCompMultiSelection();
	
	// Return selected items.
	protected abstract Object[] getSelectedItems();

	
	
	public String[] getValidSelections()
	{
		ApvAttributeSelection attr = getSelectionAttr();
		if (attr == null)
			return new String[0];

		ApvSelectionVector vector = attr.getValidSelections();
		// The result has one string per valid selection, built with toString, and is empty when
		// there is no attribute.
		String strings[] = new String[vector.size()];
		for (int ii = 0; ii < vector.size(); ii++)
		{
			strings[ii] = vector.getSelection(ii).toString();
		}
		return strings;
	}

	public void setValidSelections(String[] value)
	{
		ApvValidationSelection val = (ApvValidationSelection) configureValidation();
		if (val == null)
			return;
		
		ApvSelectionVector valid = new ApvSelectionVector();
		for (int ii = 0; ii < value.length; ii++)
		{
			valid.addSelection(value[ii]);
		}
		
		val.setSelections(valid);
		
	}

	
	public String getValidSelections(int index)
	{
		ApvAttributeSelection attr = getSelectionAttr();
		if (attr == null)
			return "";
		
		// An empty string is returned only when the attribute is gone; the index is passed
		// straight to the selection vector.
		return attr.getValidSelections().getSelection(index).toString();
		
	}

	public void setValidSelections(int index, String value)
	{
		ApvValidationSelection val = (ApvValidationSelection) configureValidation();
		if (val == null)
			return;
		
		// Only modify the selections that already exist
		if (val.getNumberOfSelections() > index)
			val.setSelection(index, value);
	}

	
	public ApvValidation  configureValidation()
	{
		ApvAttribute attr = getAttrI();
		if (attr == null)
			return null;

		// The base call keeps only the first validation. If there was none, an empty
		// ApvValidationSelection is added, so callers always get one while the attribute exists.
		ApvValidation val = super.configureValidation();
    if ( val == null )
		{
			val = new ApvValidationSelection();
			attr.addValidation( val, true );
		}
		return val;
	}
	
}// End of class Comp2SelAttrMediator
