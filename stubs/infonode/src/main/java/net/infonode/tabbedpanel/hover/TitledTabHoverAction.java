// Stand-in for InfoNode's net.infonode.tabbedpanel.hover.TitledTabHoverAction (not served by any
// package registry).
package net.infonode.tabbedpanel.hover;

import net.infonode.gui.hover.HoverEvent;
import net.infonode.gui.hover.HoverListener;

/**
 * A hover listener for titled tabs that leaves the tab as it is; subclasses change the tab's look
 * on mouseEntered and mouseExited.
 */
public class TitledTabHoverAction implements HoverListener {

	public void mouseEntered(HoverEvent event) {
	}

	public void mouseExited(HoverEvent event) {
	}
}
