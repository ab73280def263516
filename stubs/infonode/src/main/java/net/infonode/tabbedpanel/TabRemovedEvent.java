// Stand-in for InfoNode's net.infonode.tabbedpanel.TabRemovedEvent (not served by any package
// registry).
package net.infonode.tabbedpanel;

/**
 * A tab was removed from the tabbed panel that is the source.
 */
public class TabRemovedEvent extends TabEvent {

	private static final long serialVersionUID = 1L;

	public TabRemovedEvent(Object source, Tab tab) {
		super(source, tab);
	}
}
