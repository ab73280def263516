// Stand-in for GUI Commands' org.pietschy.command.delegate.DelegatingCommand (not served by any
// package registry).
package org.pietschy.command.delegate;

import java.beans.PropertyChangeListener;

import org.pietschy.command.ActionCommand;
import org.pietschy.command.CommandManager;

/**
 * A command that hands its work to the delegate with its id that the mediator holds; it is
 * enabled while there is one and that delegate is enabled.
 */
public class DelegatingCommand extends ActionCommand {

	private final DefaultDelegateMediator mMediator;
	private CommandDelegate mDelegate;
	private final PropertyChangeListener mDelegateListener = e -> update();

	public DelegatingCommand(CommandManager manager, String id, DefaultDelegateMediator mediator) {
		super(manager, id);
		mMediator = mediator;
		mediator.register(this);
		update();
	}

	protected void handleExecute() {
		if (mDelegate != null) mDelegate.execute(this);
	}

	/** Takes the mediator's delegate for this id and follows its enabled state. */
	void update() {
		CommandDelegate delegate = mMediator.getDelegate(getId());
		if (delegate != mDelegate) {
			if (mDelegate != null) mDelegate.removePropertyChangeListener(mDelegateListener);
			mDelegate = delegate;
			if (delegate != null) delegate.addPropertyChangeListener(mDelegateListener);
		}
		setEnabled(delegate != null && delegate.isEnabled());
	}
}
