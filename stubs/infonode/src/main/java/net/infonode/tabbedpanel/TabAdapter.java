// Stand-in for InfoNode's net.infonode.tabbedpanel.TabAdapter (not served by any package
// registry).
package net.infonode.tabbedpanel;

/**
 * A TabListener that ignores every event; subclasses override what they need.
 */
public class TabAdapter implements TabListener {

	public void tabAdded(TabEvent event) {
	}

	public void tabRemoved(TabRemovedEvent event) {
	}

	public void tabSelected(TabStateChangedEvent event) {
	}

	public void tabDeselected(TabStateChangedEvent event) {
	}

	public void tabHighlighted(TabStateChangedEvent event) {
	}

	public void tabDehighlighted(TabStateChangedEvent event) {
	}

	public void tabMoved(TabEvent event) {
	}

	public void tabDragged(TabDragEvent event) {
	}

	public void tabDropped(TabDragEvent event) {
	}

	public void tabDragAborted(TabEvent event) {
	}
}
