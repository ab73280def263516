// Stand-in for GUI Commands' org.pietschy.command.delegate.DefaultDelegateMediator (not served by
// any package registry).
package org.pietschy.command.delegate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Holds the delegates of the active context and hands each DelegatingCommand made with it the
 * delegate with its id. Commands without one are disabled.
 */
public class DefaultDelegateMediator {

	private CommandDelegate[] mDelegates = new CommandDelegate[0];
	/** Held weakly, so commands of closed windows can go. */
	private final Set<DelegatingCommand> mCommands = Collections.newSetFromMap(new WeakHashMap<DelegatingCommand, Boolean>());

	/** Replaces the delegates and updates every command. */
	public void setDelegates(CommandDelegate[] delegates) {
		for (CommandDelegate d : mDelegates) d.detach();
		mDelegates = delegates.clone();
		for (CommandDelegate d : mDelegates) d.attach();
		for (DelegatingCommand command : new ArrayList<DelegatingCommand>(mCommands)) command.update();
	}

	CommandDelegate getDelegate(String id) {
		for (CommandDelegate d : mDelegates) {
			if (d.getId().equals(id)) return d;
		}
		return null;
	}

	void register(DelegatingCommand command) {
		mCommands.add(command);
	}
}
