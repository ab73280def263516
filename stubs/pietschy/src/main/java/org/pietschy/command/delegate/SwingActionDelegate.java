// Stand-in for GUI Commands' org.pietschy.command.delegate.SwingActionDelegate (not served by any
// package registry).
package org.pietschy.command.delegate;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.ActionMap;

/**
 * A delegate that runs the Swing Action found under a key in an ActionMap, enabled while that
 * action is (and not when the map holds none).
 */
public class SwingActionDelegate extends CommandDelegate {

	private final ActionMap mMap;
	private final Object mKey;
	private final PropertyChangeListener mActionListener = e -> update();

	public SwingActionDelegate(String id, ActionMap map, Object key) {
		super(id);
		mMap = map;
		mKey = key;
		update();
	}

	public void execute(DelegatingCommand invoker) {
		Action action = mMap.get(mKey);
		if (action != null && action.isEnabled()) {
			action.actionPerformed(new ActionEvent(invoker, ActionEvent.ACTION_PERFORMED, getId()));
		}
	}

	private void update() {
		Action action = mMap.get(mKey);
		setEnabled(action != null && action.isEnabled());
	}

	void attach() {
		Action action = mMap.get(mKey);
		if (action != null) action.addPropertyChangeListener(mActionListener);
		update();
	}

	void detach() {
		Action action = mMap.get(mKey);
		if (action != null) action.removePropertyChangeListener(mActionListener);
	}
}
