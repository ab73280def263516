/*
 * Keeps a JSlider's BoundedRangeModel and an ApvAttributeNumber in step, in both directions.
 * Slider changes reach stateChanged, which writes the slider value and its minimum and maximum
 * into the attribute. updateComponentDisplay pushes the attribute's value and its single
 * validation range back onto the slider. configureValidation ensures exactly one numeric range
 * exists, 0 to 100 by default. The presentation is pinned to zero decimal places in decimal
 * format. The inherited synchronizing flag is set around every write so that the listener events
 * each side fires are not echoed back.
 */
package com.nortaro.core.apv.gui;

import com.nortaro.core.apv.ApvAttribute;
import com.nortaro.core.apv.ApvAttributeConvertException;
import com.nortaro.core.apv.ApvAttributeNumber;
import com.nortaro.core.apv.ApvNumberRange;
import com.nortaro.core.apv.ApvPresentationNumber;
import com.nortaro.core.apv.ApvValidation;
import com.nortaro.core.apv.ApvValidationNumber;

import java.beans.PropertyChangeEvent;

import javax.swing.BoundedRangeModel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Mediator for models containing numeric values to edit.
 */
public class RangeModel2NumAttrMediator extends Comp2AttrMediator implements ChangeListener
{
	//* Gets the Slider component of the RangeModel2NumAttrMediator object
	protected JSlider getSliderComp()
	{
		return (JSlider) getComp();
	}

	//* Gets the RangeModel component of the RangeModel2NumAttrMediator object
	protected BoundedRangeModel getRangeModel()
	{
		return (BoundedRangeModel) getModel();
	}

	//* Constructor
	public RangeModel2NumAttrMediator(JSlider component, ApvAttributeNumber attr)
	{
		super(component, attr);
	}

	//* Gets the component model
	protected Object getComponentModel()
	{
		JSlider comp = getSliderComp();
		return (comp == null) ? null : comp.getModel();
	}

	//* Property name
	protected String getModelPropertyName()
	{
		// Matches the bound property name JSlider fires when its model is replaced.
		return "model";
	}

	//* Add as a listener to the component's model
	protected void addModelListener()
	{
		BoundedRangeModel model = getRangeModel();
		if (model != null)
		{
			// Registers for every model change, including value, extent, minimum, maximum and
			// adjusting state, so stateChanged runs for each of them.
			model.addChangeListener(this);
		}
	}

	protected void removeModelListener()
	{
		BoundedRangeModel model = getRangeModel();
		if (model != null)
		{
			model.removeChangeListener(this);
		}
	}

	//* Gets the attribute cast as a attribute number
	protected ApvAttributeNumber getNumberAttr()
	{
		return (ApvAttributeNumber) getAttrI();
	}

	protected void setAttr(ApvAttribute attr)
	{
		if (attr == null)
		{
			// A null attribute is rejected outright, and one that is not an ApvAttributeNumber
			// throws ClassCastException, before any presentation is touched.
			throw new NullPointerException();
		}
		if ( !(attr instanceof ApvAttributeNumber) )
		{
			throw new ClassCastException();
		}

		if (attr.getPresentation() == null)
		{
			attr.setPresentation(
				new ApvPresentationNumber() );
		}

		ApvPresentationNumber pr = (ApvPresentationNumber) attr.getPresentation();
		// This changes the caller's attribute presentation in place: slider values are integers,
		// so precision is 0 and the format is plain decimal.
		pr.setPrecision(0);
		pr.setFormatOption( ApvPresentationNumber.FORMAT_AS_DECIMAL );

		super.setAttr(attr);
	}

	//* Make the component display the attribute's value
	protected void updateComponentDisplay()
	{
		JSlider comp = getSliderComp();
		ApvAttributeNumber attr = getNumberAttr();
		if ( (comp == null) || (attr == null) )
		{
			return;
		}

		// Without the flag, setMinimum, setMaximum and setValue would each fire stateChanged and
		// write the slider state back into the attribute mid-update.
		setSynchronizing(true);

		// update numeric range
		ApvValidationNumber validation = (ApvValidationNumber) configureValidation();
		// The bounds are cut to int: a range of 0.5 to 99.9 gives a slider from 0 to 99. The
		// bounds are set before the value so the value is clamped to the new range, not the old
		// one.
		comp.setMinimum( (int) validation.getRange(0).getLowerBound() );
		comp.setMaximum( (int) validation.getRange(0).getUpperBound() );

		// update numeric value
		if (attr.getNumberValue() != null)
		{
			comp.setValue( attr.getNumberValue().intValue() );
		}
		else
		{
			// The attribute has no value, so it takes the slider's current value instead.
			updateAttributeValue();
		}

		setSynchronizing(false);
	}

	//* Make the attribute reflect the component's value
	protected void updateAttribute()
	{
		JSlider comp = getSliderComp();
		if (comp == null)
		{
			return;
		}

		setSynchronizing(true);

		// The value is copied first, then the validation range is replaced with the slider's
		// bounds. A slider running from 10 to 50 leaves a single range of 10 to 50.
		updateAttributeValue();

		ApvValidationNumber validation = (ApvValidationNumber) configureValidation();
		ApvNumberRange range = new ApvNumberRange( comp.getMinimum(), comp.getMaximum() );
		validation.removeAllRanges();
		validation.addRange(range);

		setSynchronizing(false);
	}

	protected void updateAttributeValue()
	{
		JSlider comp = getSliderComp();
		ApvAttributeNumber attr = getNumberAttr();
		if ( (comp == null) || (attr == null) )
		{
			return;
		}

		// update numeric value
		try
		{
			// A conversion failure is swallowed, so the attribute keeps its previous value.
			attr.setValue( new Integer( comp.getValue() ), true);
		} catch (ApvAttributeConvertException e) {}
	}

	@Override
	public ApvValidation configureValidation()
	{
		ApvAttributeNumber attr = getNumberAttr();
		if (attr == null)
		{
			return null;
		}

		ApvValidationNumber validation = (ApvValidationNumber) super.configureValidation();
		if (validation == null)
		{
			// we *must* have a numeric range validation
			validation = new ApvValidationNumber( new ApvNumberRange(0.0, 100.0) );
			// The default range becomes a real validation on the attribute, so later calls find it
			// through the base class.
			attr.addValidation(validation, true);
		}

		if ( validation.getNumberOfRanges() != 1 )
		{
			// When there are several ranges, only the first is kept: ranges 0 to 5 and 10 to 20
			// reduce to just 0 to 5. When there are none, 0 to 100 is added.
			ApvNumberRange range = (validation.getNumberOfRanges() > 0)
				? validation.getRange(0)
				: new ApvNumberRange(0.0, 100.0);

			if (validation.getNumberOfRanges() > 0)
			{
				validation.removeAllRanges();
			}
			validation.addRange(range);
		}

		return validation;
	}

	//* Update the attribute based on the component setting
	public void stateChanged(ChangeEvent evt)
	{
		if ( getSynchronizing() )
		{
			return;
		}

		updateAttribute();
	}

	//* Handle changes to attribute properties
	public void propertyChange(PropertyChangeEvent evt)
	{
		if ( getSynchronizing() )
		{
			return;
		}

		String strName = evt.getPropertyName();
		ApvAttributeNumber attr;

		if ( evt.getSource() == getAttr() )
		{
			// A precision or format change made from outside is immediately forced back to zero
			// decimals and decimal format.
			if ( strName.equals("pres_precision") )
			{
				if ( (attr = getNumberAttr()) != null )
				{
					setSynchronizing(true);
					attr.getNumberPresentation().setPrecision(0);
					setSynchronizing(false);
				}
			}

			if ( strName.equals("pres_format_option") )
			{
				if ( (attr = getNumberAttr()) != null )
				{
					setSynchronizing(true);
					attr.getNumberPresentation().setFormatOption(ApvPresentationNumber.FORMAT_AS_DECIMAL);
					setSynchronizing(false);
				}
			}
		}

		// The base class still sees every event, including the ones reverted above.
		super.propertyChange(evt);
	}
}
