package com.nortaro.sds.platform.swing.util.text;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTextField;

/**
 * Delegates to an action instance in response to actionPerformed calls but
 * stops those calls if they're fired from a JTextField with empty value in it.
 */
public class IgnoreEmptyValueAction
implements Action
{
	// A real simple dummy action
	private static final Action DUMMY_ACTION = createDummyAction();

	// The real action
	private Action mRealAction;

	/**
	 * With no delegate, every event is ignored.
	 */
	public IgnoreEmptyValueAction()
	{
		// Delegate to dummy action by default
		this(DUMMY_ACTION);
	}

	/**
	 * Creates the inner class used as a dummy action
	 * @return Action
	 */
	private static Action createDummyAction()
	{
		// Our action won't really do anything
		return new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				// NOOP
			}
		};
	}

	/**
	 * Initializes this wrapper with the supplied action
	 * @param updateModelAction Action to bridge
	 */
	public IgnoreEmptyValueAction(Action updateModelAction)
	{
		// Null is replaced by the no-op action, so mRealAction is never null.
		mRealAction = updateModelAction;

		// If null is passed in...
		if (null == mRealAction)
		{
			// Just plug in a dummy
			mRealAction = DUMMY_ACTION;
		}
	}

	/**
	 * Only events from a JTextField with non-blank text reach the wrapped action. Events with a
	 * null source or another source type are dropped.
	 */
	public final void actionPerformed(ActionEvent e)
	{
		//
		// If the object that generated this event is not null...
		//
		Object source = e.getSource();
		if (null == source)
		{
			return;
		}

		//
		// And if it is of type JTextField...
		//
		if (source instanceof JTextField)
		{
			//
			// Then see if the JTextField is empty.  If it's not...
			//
			JTextField field = (JTextField)source;
			// When the field is blank, a NumberTextField goes back to its last valid value and
			// other fields are left as they are.
			if (!isEmpty(field))
			{
				//
				// Then fire the event
				//
				mRealAction.actionPerformed(e);
			}
			else
			{
				//
				// Otherwise, if it's a NumberTextField, restore its last valid value
				//
				if (field instanceof NumberTextField)
				{
					((NumberTextField)field).restore();
				}
			}
		}
	}

	/**
	 * Returns true if the supplied JTextField is empty
	 * @param field JTextField
	 * @return boolean
	 */
	private boolean isEmpty(JTextField field)
	{
		// Text made only of whitespace counts as empty.
		String text = field.getText().trim();
		return text.equals("");
	}

	//-------------------------------------------------------------
	// Action Contract
	//-------------------------------------------------------------

	public Object getValue(String key)
	{
		// Values and listeners live on the wrapped action, so changes made through either object
		// are seen by both.
		return mRealAction.getValue(key);
	}

	public void putValue(String key, Object value)
	{
		mRealAction.putValue(key, value);
	}

	public void setEnabled(boolean b)
	{
		mRealAction.setEnabled(b);
	}

	public boolean isEnabled()
	{
		return mRealAction.isEnabled();
	}

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		mRealAction.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		mRealAction.removePropertyChangeListener(listener);
	}
}
