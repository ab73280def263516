// Stand-in for InfoNode's net.infonode.gui.hover.HoverListener (not served by any package registry).
package net.infonode.gui.hover;

/**
 * Called when the mouse enters or leaves a hoverable component.
 */
public interface HoverListener {

	void mouseEntered(HoverEvent event);

	void mouseExited(HoverEvent event);
}
