// Stand-in for GUI Commands' org.pietschy.command.delegate.CommandDelegate (not served by any
// package registry).
package org.pietschy.command.delegate;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Does the work of the DelegatingCommands with the same id while a DefaultDelegateMediator holds
 * it. Those commands are enabled while it is.
 */
public abstract class CommandDelegate {

	private final String mId;
	private boolean mEnabled = true;
	private final PropertyChangeSupport mChanges = new PropertyChangeSupport(this);

	public CommandDelegate(String id) {
		mId = id;
	}

	public String getId() {
		return mId;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public void setEnabled(boolean enabled) {
		boolean old = mEnabled;
		mEnabled = enabled;
		mChanges.firePropertyChange("enabled", old, enabled);
	}

	/** Does the command's work; invoker is the command that was run. */
	public abstract void execute(DelegatingCommand invoker);

	void addPropertyChangeListener(PropertyChangeListener listener) {
		mChanges.addPropertyChangeListener(listener);
	}

	void removePropertyChangeListener(PropertyChangeListener listener) {
		mChanges.removePropertyChangeListener(listener);
	}

	/** Called when a mediator starts holding this delegate. */
	void attach() {
	}

	/** Called when a mediator stops holding this delegate. */
	void detach() {
	}
}
