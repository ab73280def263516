package com.nortaro.core.apv;

import java.beans.PropertyChangeEvent;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.ResourceBundle;

/*
 * An attribute whose value is a vector of selection objects, with
 * optional support for multiple selections.
 *
 */

public class ApvAttributeSelection extends ApvAttribute implements Cloneable, Serializable
{
	/*
	 * DECLARATIONS
	 *
	 */
	static ResourceBundle res = ResourceBundle.getBundle ("com.nortaro.core.apv.Res");


	/* 
	 * CONSTRUCTOR
	 *
	 */
	public ApvAttributeSelection()
	{
		jbInit(null, null, false);
	}//end-constructor

	public ApvAttributeSelection(ApvPresentationSelection cPresentation, ApvValidationSelection cValidation, boolean bMultipleSelection)
	{
		jbInit(cPresentation, cValidation, bMultipleSelection );
	}//end-constructor

	public ApvAttributeSelection(Object objValue, ApvPresentationSelection cPresentation, ApvValidationSelection cValidation, boolean bMultipleSelection)
	{
		jbInit(cPresentation, cValidation, bMultipleSelection);

		try
		{
			setValue(objValue, true);
		}//end-try
		catch (ApvAttributeConvertException ee) {}
	}//end-constructor

	/**
	 * The value vector must exist before setMultipleSelection, which reads it. Passing false is a
	 * no-op because the field already defaults to false.
	 */
	protected void jbInit(ApvPresentationSelection cPresentation, ApvValidationSelection cValidation, boolean bMultipleSelection)
	{
		m_objValue = new ApvSelectionVector();
		((ApvSelectionVector) m_objValue).addPropertyChangeListener(this);

		setPresentation(cPresentation);

		if (cValidation != null)
			addValidation(cValidation, true);

		// Set multiselection mode and values
		setMultipleSelection(bMultipleSelection);
	}//end-method


	/*
	 * ACCESSOR METHODS
	 *
	 */

	/**
	 * Indicates if the object allows or not multiple selections
	 */
	protected boolean m_bMultipleSelection = false;
	/**
	 * The name of the property which corresponds to the multiple selection mode
	 */
	public static final String PROPERTY_CHANGE_MULTI_SELECT	= "multi_select";

	/**
	 * Returns true if the object allows multiple selection, and false otherwise
	 */
	public boolean isMultipleSelection ()
	{
		return m_bMultipleSelection;
	}//end-method

	/**
	 * Sets the multiple selection property
	 */
	public void setMultipleSelection (boolean b)
	{
		// An unchanged setting fires no event.
		if (b == m_bMultipleSelection)
			return;

		boolean bOld = m_bMultipleSelection;

		m_bMultipleSelection = b;

		// The event fires before any extra selections are dropped.
		firePropertyChange(PROPERTY_CHANGE_MULTI_SELECT, new Boolean(bOld), new Boolean(m_bMultipleSelection), null);

		// When changing to single selection, force value change
		if (bOld && !m_bMultipleSelection && getSelValueInternal().size() > 1)
		{
			try
			{
				setValue(getSelValueInternal(), true);
			}//end-try
			catch (ApvAttributeConvertException exception)
			{
				// Coding Error, can not happen in this implementation
				throw new InternalError ();
			}//end-catch
		}//end-if
	}//end-method

	/**
	 * Returns the vector of ApvSelectionObjects currently selected.  Can be
	 * null.  The elements of the returned vector will always be ApvSelectionObjects.
	 *
	 * @return      The current value.
	 */
	public ApvSelectionVector getSelValue()
	{
		// An empty vector is reported as null.
		return getSelValueInternal().size() == 0 ? null : getSelValueInternal();
	}//end-method

	/**
	 * Returns the current value of the attribute.
	 *
	 */
	protected ApvSelectionVector getSelValueInternal()
	{
		return (ApvSelectionVector) m_objValue;
	}//end-method
	
	/*
	 * METHODS
	 *
	 */
	public Object getValue()
	{
		return getSelValue();
	}//end-method

	public Object getValueSnapshot()
	{
		return getSelValue() == null ? null : (ApvSelectionVector) getSelValue().clone();
	}//end-method

	public void setValue(Object obj, boolean bSilent) throws ApvAttributeConvertException
	{
		ApvSelectionVector objValue = null;

		if (obj == null)
		{
			objValue = new ApvSelectionVector();
		}//end-if
		else if (obj instanceof ApvSelectionVector)
		{
			ApvSelectionVector vec = (ApvSelectionVector) obj;
			// Handle multiple selection
			if (!isMultipleSelection() && vec.size() > 1)
			{
				objValue = new ApvSelectionVector();
				if (vec.size() > 0)
					objValue.addSelection(vec.getSelection(0));
			}//end-if
			else
				objValue =  vec;
		}//end-if
		else if (obj instanceof ApvSelectionObject)
		{
			objValue = new ApvSelectionVector();
			// An ApvSelectionObject is added as is; other objects are wrapped.
			objValue.addSelection(obj);
		}//end-if
		else if (obj instanceof Object [])
		{
			objValue		= new ApvSelectionVector();
			Object []	arr = (Object []) obj;
			for (int ii = 0; ii < arr.length; ii++)
			{
				// Elements of a String[] use the String constructor; elements of any other array
				// use the Object constructor.
				ApvSelectionObject	selection	=  obj instanceof String[] ?
						new ApvSelectionObject((String) arr [ii]) :
						new ApvSelectionObject(arr [ii]);
				objValue.addSelection(selection);
			}//end-for
		}//end-else
		else
		{
			ApvSelectionObject	selection	= obj instanceof String ?
					new ApvSelectionObject((String) obj) :
					new ApvSelectionObject(obj);
			objValue	= new ApvSelectionVector();
			objValue.addSelection(selection);
		}//end-else

		// Move the property listener from the old value to the new one
		getSelValueInternal().removePropertyChangeListener(this);
		objValue.addPropertyChangeListener(this);

		super.setValue (objValue, bSilent);
	}//end-method

	public Object getLastKnownValidValue()
	{
		return m_objLastKnownValidValue == null ?
				null : (ApvSelectionVector) ((ApvSelectionVector) m_objLastKnownValidValue).clone();
	}//end-method

	public ApvPresentationSelection getSelectionPresentation()
	{
		return (ApvPresentationSelection) m_cPresentation;
	}//end-method

	public void setPresentation(ApvPresentation pres)
	{
		if (pres == null || pres instanceof ApvPresentationSelection)
			super.setPresentation(pres);
		else
			throw new IllegalArgumentException();
	}//end-method

	public ApvValidationSelection getSelValidation(int index)
	{
		return (ApvValidationSelection) getValidation(index);
	}//end-method

	/**
	 * Return all the elements of the enumeration created adding all the
	 * sets of valid elements in each validation object.
	 */
	public ApvSelectionVector getValidSelections()
	{
		ApvSelectionVector	selections = new ApvSelectionVector();
		for (Enumeration ee = getValidations().elements(); ee.hasMoreElements();)
		{
			ApvValidationSelection	val = (ApvValidationSelection) ee.nextElement();
			// The result is the union of the valid selections, in validation order.
			selections.addAll(val.getSelections());
		}//end-for

		// Sort elements according to specifications
		if (getSelectionPresentation() != null)
			selections.sortSelections(getSelectionPresentation().getSortBy());

		return selections;
	}//end-method

	public void addValidation(ApvValidation validation, boolean bSilent)
	{
		if (validation instanceof ApvValidationSelection)
			super.addValidation(validation, bSilent);
		else
			throw new IllegalArgumentException(res.getString("Validation_object_was4"));
	}//end-method

	protected String getValidationValueString(Object objValue)
	{
		ApvSelectionVector vector		= (ApvSelectionVector) objValue;
		StringBuffer strValue	= new StringBuffer(res.getString("The_selection_s_"));
		for (int ii = 0; ii < vector.size(); ii++)
			strValue.append("\n   " + vector.getSelection(ii).toString());
		// The verb agrees in number with the count of selections.
		strValue.append("\n\n").append(vector.size() > 1 ? res.getString("are") : res.getString("is"));
		return strValue.toString();
	}//end-method

	public void propertyChange(PropertyChangeEvent event)
	{
		// Edits inside the selection vector are relayed as a "value" change.
		if (event.getSource() == getSelValueInternal())
		{
			// Relay PropertyChange event
			firePropertyChange("value", null, getSelValueInternal(), null);

			// Validate the value without showing warnings
			validateValue(true);
		}//end-if

		super.propertyChange(event);
	}//end-method

	/**
	 * Deep cloning of the attribute.
	 *
	 */
	public Object clone()
	{
		// The value vectors are cloned so the copy does not share selection vectors with the
		// original.
		ApvAttributeSelection obj = (ApvAttributeSelection) super.clone();

		if (m_objValue != null)
		{
			obj.m_objValue = ((ApvSelectionVector) m_objValue).clone();
			((ApvSelectionVector) obj.m_objValue).addPropertyChangeListener(obj);
		}

		if (m_objLastKnownValidValue != null)
			obj.m_objLastKnownValidValue = ((ApvSelectionVector) m_objLastKnownValidValue).clone();

		return obj;
	}//end-method
}//end-class-ApvAttributeSelection
