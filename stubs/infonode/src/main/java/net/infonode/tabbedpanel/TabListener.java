// Stand-in for InfoNode's net.infonode.tabbedpanel.TabListener (not served by any package
// registry).
package net.infonode.tabbedpanel;

/**
 * Receives the events of a tabbed panel, or of one tab. Tabs of this stand-in are never dragged
 * or moved, so the drag and move methods are never called.
 */
public interface TabListener {

	void tabAdded(TabEvent event);

	void tabRemoved(TabRemovedEvent event);

	void tabSelected(TabStateChangedEvent event);

	void tabDeselected(TabStateChangedEvent event);

	void tabHighlighted(TabStateChangedEvent event);

	void tabDehighlighted(TabStateChangedEvent event);

	void tabMoved(TabEvent event);

	void tabDragged(TabDragEvent event);

	void tabDropped(TabDragEvent event);

	void tabDragAborted(TabEvent event);
}
