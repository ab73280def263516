package com.nortaro.sds.platform.util;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * Passes a menu command on to the component that has the focus: the action the focused
 * component's ActionMap holds under the command's name is run with that component as source. An
 * action added here is enabled only while the focused component holds an action under its name.
 */
public class TransferActionListener implements ActionListener, PropertyChangeListener
{
	private static TransferActionListener sInstance;

	private final List<Action> mActions = new ArrayList<Action>();
	private JComponent mFocusOwner;

	private TransferActionListener()
	{
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner", this);
	}

	public static synchronized TransferActionListener instance()
	{
		if (sInstance == null)
			sInstance = new TransferActionListener();
		return sInstance;
	}

	public void addAction(Action action)
	{
		mActions.add(action);
		updateActions();
	}

	public void propertyChange(PropertyChangeEvent e)
	{
		Object o = e.getNewValue();
		mFocusOwner = o instanceof JComponent ? (JComponent) o : null;
		updateActions();
	}

	public void actionPerformed(ActionEvent e)
	{
		Action a = findAction(e.getActionCommand());
		if (a != null && a.isEnabled())
			a.actionPerformed(new ActionEvent(mFocusOwner, ActionEvent.ACTION_PERFORMED, e.getActionCommand()));
	}

	private Action findAction(Object name)
	{
		if (mFocusOwner == null || name == null)
			return null;
		return mFocusOwner.getActionMap().get(name);
	}

	private void updateActions()
	{
		for (Action a : mActions)
			a.setEnabled(findAction(a.getValue(Action.NAME)) != null);
	}
}
