// Stand-in for InfoNode's net.infonode.tabbedpanel.TabEvent (not served by any package registry).
package net.infonode.tabbedpanel;

import java.util.EventObject;

/**
 * An event about one tab; the source is the tabbed panel (or the tab) that fires it.
 */
public class TabEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final Tab mTab;

	public TabEvent(Object source, Tab tab) {
		super(source);
		mTab = tab;
	}

	/** The tab the event is about. */
	public Tab getTab() {
		return mTab;
	}
}
