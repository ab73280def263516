// Stand-in for GUI Commands' org.pietschy.command.ActionCommand (not served by any package
// registry).
package org.pietschy.command;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;

/**
 * A command with an id whose look comes from its CommandManager. The menu items and buttons it
 * makes run it when pressed and follow its enabled state; listeners of the "enabled" property
 * hear of every change.
 */
public abstract class ActionCommand {

	private final CommandManager mManager;
	private final String mId;
	private boolean mEnabled = true;
	private final PropertyChangeSupport mChanges = new PropertyChangeSupport(this);

	protected ActionCommand(CommandManager manager, String id) {
		mManager = manager;
		mId = id;
	}

	public String getId() {
		return mId;
	}

	/** Runs the command if it is enabled. */
	public void execute() {
		if (mEnabled) handleExecute();
	}

	protected abstract void handleExecute();

	public boolean isEnabled() {
		return mEnabled;
	}

	public void setEnabled(boolean enabled) {
		boolean old = mEnabled;
		mEnabled = enabled;
		mChanges.firePropertyChange("enabled", old, enabled);
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		mChanges.addPropertyChangeListener(propertyName, listener);
	}

	public JMenuItem createMenuItem() {
		JMenuItem item = new JMenuItem();
		attach(item);
		return item;
	}

	/** A button made by the factory, showing this command. */
	public AbstractButton createButton(ButtonFactory factory) {
		AbstractButton button = factory.createButton();
		attach(button);
		return button;
	}

	private void attach(final AbstractButton button) {
		if (mManager != null) mManager.configure(mId, button);
		button.setEnabled(mEnabled);
		button.addActionListener(e -> execute());
		addPropertyChangeListener("enabled", (PropertyChangeEvent e) -> button.setEnabled(mEnabled));
	}
}
