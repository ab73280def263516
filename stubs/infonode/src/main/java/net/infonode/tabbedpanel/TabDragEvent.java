// Stand-in for InfoNode's net.infonode.tabbedpanel.TabDragEvent (not served by any package
// registry). Tabs of this stand-in cannot be dragged, so none is ever fired.
package net.infonode.tabbedpanel;

/**
 * A tab was dragged or dropped.
 */
public class TabDragEvent extends TabEvent {

	private static final long serialVersionUID = 1L;

	public TabDragEvent(Object source, Tab tab) {
		super(source, tab);
	}
}
