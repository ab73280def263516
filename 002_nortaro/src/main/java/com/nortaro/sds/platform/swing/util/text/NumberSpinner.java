package com.nortaro.sds.platform.swing.util.text;

import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * A JSpinner that limits the input to a certain type of number and value
 */
public class NumberSpinner
extends JSpinner
{
	private Class mKlazz;
	private NumberField mEditor;
	private EventListenerList mListeners = new EventListenerList();

	public NumberSpinner(Class klazz)
	{
		this(klazz, new SpinnerNumberModel());
	}

	public NumberSpinner(Class klazz, final SpinnerNumberModel model)
	{
		super(model);

		// The editor first applies its own NumberField clamping, then the spinner model's bounds.
		// Listeners see the out-of-range value before it is clamped.
		mEditor = new NumberField(klazz)
		{
			public void commitEdit() throws ParseException
			{
				// Do normal number field behavior
				super.commitEdit();

				// Now check the model and notify the client if necessary
				Number value = getNumber();
				// A null model bound means that side is unbounded. They are compared as doubles so that mixed
				// Number types compare correctly.
				Double min = model.getMinimum() == null ? null : new Double(model.getMinimum().toString());
				Double max = model.getMaximum() == null ? null : new Double(model.getMaximum().toString());
				Double currentValue = new Double(value.toString());

				if (max != null && currentValue > max)
				{
					notifyModelViolationListeners((Number)model.getMinimum(),
					                              (Number)model.getMaximum(),
					                              value);
					setValue(model.getMaximum());
				}
				else if (min != null && currentValue < min)
				{
					notifyModelViolationListeners((Number)model.getMinimum(),
					                              (Number)model.getMaximum(),
					                              value);
					setValue(model.getMinimum());
				}

				// Update the model
				model.setValue(getValue());
			}
		};
		mKlazz = mEditor.getNumberType();
		// Three columns sets the editor's preferred width.
		mEditor.setColumns(3);
		// Model changes, such as those from the arrow buttons, are pushed into the editor so it
		// shows the model value.
		model.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent event)
			{
				mEditor.setValue(getModel().getValue());
			}
		});
		setEditor(mEditor);
	}

	/**
	 * Gives the editor a chance to commit its edit if it is a
	 * JFormattedTextField, then commits the spinner's edit
	 */
	public void commitEdit() throws ParseException
	{
		// The editor commit runs first so the model holds the clamped value before JSpinner
		// commits.
		if(getEditor() instanceof JFormattedTextField)
		{
			((JFormattedTextField)getEditor()).commitEdit();
		}
		super.commitEdit();
	}

	public Number getNumber()
	{
		return (Number)getValue();
	}

	public Class getNumberType()
	{
		return mKlazz;
	}

	public void addModelViolationListener(ModelViolationListener listener)
	{
		mListeners.add(ModelViolationListener.class, listener);
	}

	public void removeModelViolationListener(ModelViolationListener listener)
	{
		mListeners.remove(ModelViolationListener.class, listener);
	}

	public void notifyModelViolationListeners(Number min, Number max, Number actual)
	{
		// getListeners returns a fresh array, so listeners added during notification are not
		// called this time.
		ModelViolationListener[] listeners =
			mListeners.getListeners(ModelViolationListener.class);
		int count = listeners.length;
		for(int i = 0; i < count; i++)
		{
			listeners[i].modelViolated(min, max, actual);
		}
	}
}
